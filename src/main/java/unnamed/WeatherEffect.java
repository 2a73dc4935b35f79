package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/// Represents a given type of weather effect.
public final class WeatherEffect {
    /// Used to identify this weather effect's type.
    public final byte mode;

    /// Normally from 0 (absent) to 10 (full strength).
    public byte density;

    // Used for the rain mode

    /// Rain streak colors.
    private int[] streakColors = new int[] {0xa2baea, 0x5d677a, 0x6b8bc1};

    /// Rain streaks: line end points (0 to 3), base x, base y, progress and color.
    private int[][] streaks;

    /// The amount of rain streaks in the entire rain effect.
    private int streakCount;

    /// The x position the streaks point towards.
    private int horizon = 120;

    /// The y position the streaks point towards.
    private int floorY;

    // Used for the falling item mode

    /// The images of the falling items.
    private Image[] images;

    /// A list of fall lane coordinates and image indices.
    private int[][] items;

    /// The next fall lane coordinate.
    private int laneX;

    /// The current fall position.
    private int fallY;

    /// Initializes a new weather effect of the given mode.
    public WeatherEffect(byte modeType) {
        // Save the mode
        this.mode = modeType;

        // Set the default density
        density = 10;

        // Check the weather mode
        switch (modeType) {
            // Rain uses a fixed pool of 100 streaks, each an int[8] laid out as described on the
            // streaks field. Nothing more is allocated after this.
            case 1: {
                // Initialize the streak pool array
                streaks = new int[100][];

                // Fill the rain elements array
                for (int i = 0; i < streaks.length; i++) {
                    streaks[i] = new int[8];
                }

                // Let it rain for a bit
                for (int n = 0; n < (streaks.length +  20); n++) {
                    // Runs 120 updates so the rain is already spread out when first shown. Each
                    // update returns early when there is no current BattleScreen, so an effect
                    // created outside a battle starts with an empty pool.
                    updateStreaks();
                }

                break;
            }

            // Any other mode allocates nothing, and tick and render then do nothing for it.
            case 2: {
                // Set up the falling items
                initItems();

                break;
            }
        }
    }

    // ========================================================================
    // Item rain
    // ========================================================================

    private void initItems() {
        // Initialize the image array
        images = new Image[] {
            ImageCache.loadImageAuto("/img/920.png"),
            ImageCache.loadImageAuto("/img/921.png")
        };

        // Pick a random starting lane
        laneX = MathUtil.random(240);

        // Initialize the lanes array
        items = new int[4][3];

        // Add new lanes to the array
        for (int i = 0; i < items.length; i++) {
            // Move the lane horizontally
            laneX = ((laneX + (60 +
                MathUtil.random(120))) %
                240);

            // Move the lane vertically
            fallY -= (70 + MathUtil.random(320));

            // Set the lane position and image
            items[i][0] = laneX;
            // fallY starts at 0 and drops further for each lane, so the four items start stacked
            // above the screen at increasing heights.
            items[i][1] = fallY;
            items[i][2] = MathUtil.random(images.length);
        }
    }

    /// Updates the weather effect.
    public final void tick() {
        switch (mode) {
            case 1: {
                // Update the streaks
                updateStreaks();

                break;
            }

            case 2: {
                // Update the item elements as well
                updateItems();

                break;
            }
        }
    }

    // ========================================================================
    // Rain
    // ========================================================================

    /// Updates the weather's rain streaks.
    private void updateStreaks() {
        // Get the current battle screen
        BattleScreen battleScreen; if ((battleScreen = BattleScreen.current) == null) {
            // Cannot add rain when no battle screen could be found
            return;
        }

        // Get a pointer to the background
        TileMapScroller background = battleScreen.background;

        // Derive the fall speed from the scrolling speed
        int dropSpeed = (background.scrollSpeed << 1);

        // Add ten new streaks
        for (int i = 0; i < 10; i++) {
            // Check if a new element may be added
            if (streakCount >= streaks.length ) {
                // No new element may be added
                break;
            }
            
            // Get a pointer to the element
            int[] streak = streaks[streakCount++];
            
            // Set the base position, progress and color
            streak[4] = MathUtil.random(120) + 60;
            streak[5] = MathUtil.random(320) - 20;
            // Progress rises by 16 per update, and this same call already moves it to -44. A
            // streak is dropped when progress goes from 84 to 100, so each streak is drawn for
            // nine updates.
            streak[6] = -60;
            streak[7] = streakColors[i % (streakColors.length)];
        }

        // Move each element
        horizon = 120 - battleScreen.offsetX;
        // floorY is always 240. The horizon shifts opposite to the screen's offsetX.
        floorY = 240;
        // The loop walks from the end so a removed streak can be swapped with the last active one.
        // That one has a higher index and was already updated in this pass, so no streak is
        // skipped or updated twice. Removed arrays stay in the pool for reuse.
        for (int i = streakCount; i > 0;) {
            // Get a pointer to the element
            int[] streakElement = streaks[--i];
            
            // Update the element time
            streakElement[6] += 16;
            if (streakElement[6] >= 90) {
                // Remove the element
                streakCount--;
                streaks[i] = streaks[streakCount];
                streaks[streakCount] = streakElement;
            } else {
                // Advance the element's base position
                streakElement[5] += dropSpeed << 1;
                
                // Calculate the element's position
                int originX = ((streakElement[4] - 120) << 1) + 120;
                // The line above doubles base x's distance from 120: base x 60 maps to 0 and base
                // x 150 maps to 180.
                int originY = streakElement[5];
                
                // Get the vector to the horizon
                int horizonDeltaX = horizon - originX;
                int horizonDeltaY = floorY - originY;
                
                // Calculate the start position of the streak
                int dropSize = (streakElement[6] > 0 ? streakElement[6] : 0);
                
                // Start and end are fractions, out of 240, of the way from the origin toward
                // (horizon, floorY). The start stays at the origin while progress is negative, and
                // the end leads it by 60, capped at 90. Progress 20 draws from 20/240 to 80/240 of
                // the way. Progress 84 draws from 84/240 to 90/240, so the streak shortens as it
                // finishes.
                streakElement[0] = originX + dropSize * horizonDeltaX / 240;
                streakElement[1] = originY + dropSize * horizonDeltaY / 240;
                
                // Calculate the end position of the streak
                int dropLength = streakElement[6] + 60;
                dropLength = (dropLength < 90 ? dropLength : 90);
                streakElement[2] = originX + dropLength * horizonDeltaX / 240;
                streakElement[3] = originY + dropLength * horizonDeltaY / 240;
            }
        }
    }

    // ========================================================================
    // Item rain
    // ========================================================================

    /// Updates the item rain.
    private void updateItems() {
        // Get the current battle screen
        BattleScreen battleScreen; if ((battleScreen = BattleScreen.current) == null) {
            // Cannot add rain when no battle screen could be found
            return;
        }

        // Calculate the falling scroll speed
        int fallSpeed = (battleScreen.background.scrollSpeed * 3);

        // Move the fall position along
        fallY += fallSpeed;

        // Advance each item
        for (int i = 0; i < items.length; i++) {
            // Advance the rain lane
            items[i][1] += fallSpeed;

            // Check if the item has left the screen
            if (items[i][1] > (320 + (images[items[i][2]].getHeight() >> 1))) {
                // Yes, reset the lane

                // Advance the lane horizontally
                laneX = ((laneX + 60 +
                    MathUtil.random(120)) %
                    240);

                // Place the lane above the screen, further apart at lower density
                fallY -= (200 + (MathUtil.random(
                    1280) *
                    (11 - density)));
                // The random gap is scaled by 1 at density 10 and by 11 at density 0. The clamp
                // keeps each respawned item at least 80 above the top, even when fallY has moved
                // down with the scroll since the last respawn.
                if (fallY > -80) {
                    fallY = -80;
                }

                // Set the lane's properties
                items[i][0] = laneX;
                items[i][1] = fallY;

                // Pick a random image
                items[i][2] = MathUtil.random(images.length);
            }
        }
    }

    // ========================================================================
    // Weather rendering
    // ========================================================================

    /// Renders this weather effect.
    public final void render(Graphics g, int originX, int originY) {
        switch (mode) {
            // Density 7 draws only the streaks whose index ends in 0 to 6, seven of every ten.
            // Density 0 draws none.
            case 1: {
                // Reset the clip
                RenderUtil.resetClip(g);

                // Render each normal element
                for (int i = 0; i < streakCount; i++) {
                    // Thin out the streaks according to the density
                    if ((i % 10) >= density) {
                        // Don't display this element
                        continue;
                    }
                    
                    // Render this rain streak
                    g.setColor(streaks[i][7]);
                    g.drawLine(streaks[i][0] + originX, streaks[i][1] + originY,
                        streaks[i][2] + originX, streaks[i][3] + originY);
                }

                break;
            }

            case 2: {
                // Render the item rain
                renderItems(g, originX, originY);

                break;
            }
        }
    }

    /// Renders the item rain to the given graphics interface.
    private void renderItems(Graphics g, int originX, int originY) {
        // Check if no elements should be rendered
        if (density == 0) {
            // Yes, don't render any elements
            return;
        }
        
        // Draw each visible item
        for (int i = 0; i < items.length; i++) {
            // Check if the item has entered the screen
            if (items[i][1] > -(images[items[i][2]].getHeight() >> 1)) {
                // Yes, render the element
                g.drawImage(images[items[i][2]], originX + items[i][0], originY + items[i][1],
                    Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }

    /// Sets the desired density for this weather effect, within limits
    public final void setDensity(int newDensity) {
        // Normalize the density
        if (newDensity > 10) {
            density = 10;
        } else if (newDensity < 0) {
            density = 0;
        } else {
            // The value is clamped before the byte cast. Without the clamp, 300 would wrap to 44.
            density = (byte)newDensity;
        }
    }
}
