/*
 * Routes pointer events to child handlers: a press goes to the children in order until one accepts
 * it, and that child alone then gets the drags and the release, which clears the selection.
 */
package unnamed;

public class InputGroup
implements InputHandler {
 public InputHandler[] children;
 public int childCount;
 public InputHandler selectedChild;

 public final void addChild(InputHandler child) {
 if (this.children == null) {
 this.children = new InputHandler[10];
 }
 if (this.childCount >= this.children.length) {
 // Grows by ten entries; the first call allocates ten.
 InputHandler[] newArr = new InputHandler[this.childCount + 10];
 System.arraycopy(this.children, 0, newArr, 0, this.childCount);
 this.children = newArr;
 }
 this.children[this.childCount++] = child;
 }

 public final boolean pointerDragged(int x, int y) {
 if (this.selectedChild != null) {
 this.selectedChild.pointerDragged(x, y);
 return true;
 }
 return false;
 }

 public boolean pointerPressed(int x, int y) {
 for (int i = 0; i < this.childCount; ++i) {
 // Null entries are skipped, and earlier children win when several would accept.
 if (this.children[i] == null || !this.children[i].pointerPressed(x, y)) continue;
 this.selectedChild = this.children[i];
 return true;
 }
 return false;
 }

 public final boolean pointerReleased(int x, int y) {
 if (this.selectedChild != null) {
 this.selectedChild.pointerReleased(x, y);
 this.selectedChild = null;
 return true;
 }
 return false;
 }
}
