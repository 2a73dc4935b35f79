package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A dialog that grows from its center over three ticks, waits for confirm or cancel, then shrinks
 * back. result stays 0 until the closing animation has run, and then holds choice: 1 for confirm,
 * 2 for cancel.
 */
public final class DialogBox extends InputGroup {
    // The top-left corner of the dialog box
    private int left;
    private int top;

    // The width and height of the dialog box
    private int width;
    private int height;

    // The desired choice (1 confirm, 2 cancel)
    public byte choice;

    // The choice once the dialog box has closed
    public byte result;
    
    // Dialog style (1 has OK and cancel buttons, 2 closes on a touch)
    private byte style;

    // Animation timer
    private int timer;

    // The string to display
    private String[] lines;

    // Window panel
    private final TiledFill panel;

    // State (0 is opening, 1 is open, 2 is closing)
    private byte state;

    // Window buttons
    private TouchButton okButton;
    private TouchButton cancelButton;

    public DialogBox(int destinationX, int destinationY, int destinationW, int destinationH,
            byte styleType, String[] docLines, TiledFill targetPanel) {
        // Set the dialog box's position and size
        left = destinationX;
        top = destinationY;
        width = destinationW;

        // Set the dialog box's height
        height = destinationH;

        // Set the dialog box's style
        style = styleType;

        // Reset the animation timer
        timer = 0;

        // Set the dialog box's display template
        panel = targetPanel;

        // Update the dialog box's layout
        updateLayout();

        // Check the style type
        switch (style) {
            // The buttons exist only after updateLayout has run above, so this must stay after
            // that call. Only style 1 adds them as children, so only style 1 routes touches to
            // them.
            case 1:
            {
                // Dialog with buttons
                lines = docLines;

                // Add the buttons
                this.addChild(okButton);
                this.addChild(cancelButton);

                break;
            }

            case 2:
            {
                // Dialog without buttons
                lines = docLines;

                break;
            }
        }
    }

    /**
     * The third TouchButton argument matches the key codes handleKey reads: -6 confirms and -7
     * cancels.
     */
    private void updateLayout() {
        // Select the y-position for the buttons
        int buttonY = top + height - 6;
        
        // Create the ok button
        this.okButton = new TouchButton(new FrameImages("/img/670.png", 1, 1),
            left, buttonY, -6);
        
        // Create the cancel button
        this.cancelButton = new TouchButton(new FrameImages("/img/671.png", 1, 1),
            left + width - 27, buttonY, -7);
    }

    /**
     * While opening, timer counts 1, 2, 3 and the box then opens. handleKey starts closing with
     * timer still at 3. Closing counts 2, 1, 0, and result is set on the fourth tick, when timer
     * drops below 0.
     */
    public final void tick() {
        // Determine behavior according to state
        switch (state) {
            case 0:
                // This box is opening, advance the animation timer until the dialog box is open
                if (++timer >= 3) {
                    // The window is completly open
                    state = 1;
                }
                
                break;


            case 1:
                // This window is fully open, leave the animation timer on its maximum value
                
                return;

                
            case 2:
                // This window is closing, run the animation timer back until the dialog box is closed
                if (--timer < 0) {
                    // The closing animation is done
                    state = 2;
                    // result is copied only here, so a caller polling it sees 0 for the whole
                    // closing animation.
                    result = this.choice;
                }
                
                break;
        }
    }

    public final void paint(Graphics g) {
        // Calculate the animation progress
        switch (state) {
            case 0: {
                // Calculate the available drawing work area size
                int usedX = (width * (timer) / 6);
                int usedY = (height * (timer) / 6);
                int drawX = left + (width >> 1) - (usedX);
                int drawY = top + (height >> 1) - (usedY);

                // Draw the opening animation frame 
                TiledFill.fillTiled(g, drawX, drawY, usedX << 1, usedY << 1);
                RenderUtil.resetClip(g);

                // Draw a rectangle over it
                RenderUtil.drawFramedRect(g, drawX, drawY, usedX << 1, usedY << 1);

                break;
            }

            case 1: {
                // The dialog box is expanded, draw it
                TiledFill.fillTiled(g, left, top, width, height);
                RenderUtil.resetClip(g);

                // Draw each of the window's lines
                int lineY = top + (height >> 1) - (lines.length * 20 / 2);
                int centerX = left + (width >> 1);

                // Lines are 20 apart and the block is centered vertically. Three lines in a box
                // 100 high start 20 below top.
                switch (style) {
                    case 1: {
                        // Draw the label using an outlined format
                        for (int i = 0; i < lines.length; i++) {
                            RenderUtil.drawWhiteOutlinedText(g, lines[i], centerX, lineY, 
                                Graphics.TOP | Graphics.HCENTER);

                            // Move the render position
                            lineY += 20;
                        }

                        // Draw the dialog box's frame
                        RenderUtil.drawFramedRect(g, left, top, width, height);

                        // Render each of the buttons
                        this.okButton.paint(g, 0);
                        this.cancelButton.paint(g, 0);
                        
                        return;
                    }

                    case 2: {
                        // Draw the label using an outlined format
                        for (int i = 0; i < lines.length; i++) {
                            RenderUtil.drawWhiteOutlinedText(g, lines[i], centerX, lineY, 
                                Graphics.TOP | Graphics.HCENTER);

                            // Move the render position
                            lineY += 20;
                        }

                        // Draw the dialog box's frame
                        RenderUtil.drawFramedRect(g, left, top, width, height);

                        break;
                    }
                }

                break;
            }

            case 2: {
                // Calculate the available drawing work area size
                int usedX = (width * (timer) / 6);
                int usedY = (height * (timer) / 6);
                int drawX = left + (width >> 1) - (usedX);
                int drawY = top + (height >> 1) - (usedY);

                // Draw the closing animation frame 
                TiledFill.fillTiled(g, drawX, drawY, usedX << 1, usedY << 1);
                RenderUtil.resetClip(g);

                // Draw a rectangle over it
                RenderUtil.drawFramedRect(g, drawX, drawY, usedX << 1, usedY << 1);

                break;
            }
        }
    }

    /**
     * Touches count only while the box is fully open, and the method returns true only when a
     * touch was handled. Style 1 lets the child buttons decide; style 2 treats any touch as
     * confirm.
     */
    public final boolean pointerPressed(int x, int y) {
        // Check the style of dialog box that is being used
        switch (style) {
            case 1:
                // Check if the dialog box is fully open
                if (this.state == 1) {
                    // Check if a button was pushed
                    return super.pointerPressed(x, y);
                }
                
                break;

                
            case 2:
                // Check if the dialog box is fully open
                if (this.state == 1) {
                    // Simulate an 'OK' key
                    this.handleKey(-6);
                    
                    return true;
                }
                
                break;
        }
        
        // The event has not been handled
        return false;
    }

    // Handles a key sent down the layer
    public final void handleKey(int flatKey) {
        // Check if the dialog box is open
        if (this.state == 1) {
            // Check the desired key
            switch (flatKey) {
                // -6, -5 and 53 (the MIDP KEY_NUM5 code) confirm, -7 cancels (it closes a style 2
                // message with 1, as its only answer), and any other key is ignored. Keys do
                // nothing during the animations, so a second press while closing cannot change
                // choice.
                case -6:
                case -5:
                case 53: {
                    // Confirm the selected operation
                    this.state = 2;
                    this.choice = 1;

                    break;
                }

        
                case -7: {
                    // Cancel the selected operation
                    this.state = 2;
                    this.choice = (byte) (style == 2 ? 1 : 2);

                    break;
                }
            }
        }
    }
}
