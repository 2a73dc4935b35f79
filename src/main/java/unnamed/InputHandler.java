/*
 * Pointer press, release and drag callbacks, each returning a boolean result.
 */
package unnamed;

public interface InputHandler
{
    boolean pointerPressed(int x, int y);

    boolean pointerReleased(int x, int y);

    boolean pointerDragged(int x, int y);
}
