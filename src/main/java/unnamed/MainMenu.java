/*
 * Runs the front-end menus as one Scene: update advances the current state, paint draws it from
 * the same fields, and onKey only moves list cursors. State 0 calls init once, which releases the
 * previous battle and sounds, loads the title images, music and buttons, then lands on the title
 * (2) or the list menu (11). Panels open through state 6 into nextState and close through state 7
 * back to the title. Both transitions share transitionFrames, iconY and selectorY with paint.
 * menuIndex serves both the settings rows and the stage list, so state 12 starts on whatever row
 * settings left.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import zh.system.GameMIDlet;

/**
 * Menu state machine. The states are 0 init, 2 title, 3 settings, 4 and 5 paged text, 6 open
 * transition, 7 close transition, 11 list menu, 12 stage list and 13 chapter list. update changes
 * state, paint draws it, and onKey moves the cursor in states 11 to 13.
 */
public final class MainMenu extends Scene
{
    private byte state;
    /**
     * Highlighted title option, an optionSprite frame index, and also the highlighted row of the
     * list menu that updateMainOptions acts on.
     */
    private int selection;
    private Image background;
    /**
     * Counts title updates; paint takes it modulo the selector's frame count to animate the
     * selector.
     */
    private int tick;
    private FrameImages titleIcon;
    private FrameImages selectorSprite;
    private FrameImages optionSprite;
    /**
     * Title positions are 30 and 180; each open step moves them 20 apart, so after five steps they
     * sit at -70 and 280, and the five close steps bring them back.
     */
    private int iconY;
    private int selectorY;
    /**
     * Open counts up from 0 and close counts down from 4; paint scales the panel by this value
     * over 4.
     */
    private int transitionFrames;
    /**
     * State entered when the open transition ends: 3, 4 or 5, set by updateTitle.
     */
    private byte nextState;
    private TiledFill panel;
    private TouchButton upButton;
    private TouchButton downButton;
    private TouchButton prevArrow;
    private TouchButton nextArrow;
    /**
     * Pages for states 4 and 5, each page being the lines handed to textBox.setLines.
     */
    private String[][] helpPages;
    private TextBox textBox;
    /**
     * pageIndex is the page chosen by input; shownPageIndex is the one loaded in textBox, and
     * update rebuilds the box only when they differ.
     */
    private byte pageIndex;
    private byte shownPageIndex;
    /**
     * Settings row 0 to 3, with 3 being the delete dialog, and also the stage row 0 to 4 passed to
     * BattleScreen.
     */
    private int menuIndex;
    /**
     * Five rows, matching the fixed modulo 5 that onKey uses for this list.
     */
    private String[] stageNames = {"第一关", "第二关", "第三关", "第四关", 
        "第五关"};
    private int chapterIndex;
    /**
     * Four rows, matching the fixed modulo 4 that onKey uses for this list.
     */
    private String[] chapterNames = {"第一章", "第二章", "第三章", "第四帖"};
    
    public MainMenu() {}
    
    public final void update()
    {
        switch (this.state)
        {
        case 0: 
            init();
            break;
        case 6: 
            // Each open step moves the icon up and the selector down by 20; transitionFrames goes
            // 1 to 5, and on the fifth step, when it passes 4, nextState takes over.
            this.iconY -= 20;
            this.selectorY += 20;
            if (++this.transitionFrames > 4)
            {
                this.state = this.nextState;
                return;
            }
            return;
        // Mirrors state 6: it starts at 4 and counts down to -1, which is also 5 frames, and
        // returns both sprites to their title positions. The count is left at 0 for the next open.
        case 7: 
            this.iconY += 20;
            this.selectorY -= 20;
            if (--this.transitionFrames < 0)
            {
                this.transitionFrames = 0;
                this.state = 2;
                return;
            }
            return;
        case 2: 
            updateTitle();
            return;
        case 3: 
            updateSettings();
            return;
        case 4: 
        case 5: 
            // Page input wraps both ways; with 3 pages, going back from 0 gives (0 + 3 - 1) % 3 =
            // 2. The 262144 tap instead starts the close transition at frame 4.
            if (GameMIDlet.canvas.consumeTapped(20500))
            {
                this.pageIndex = ((byte)((this.pageIndex + this.helpPages.length - 1) % this.helpPages.length));
            }
            else if (GameMIDlet.canvas.consumeTapped(41280))
            {
                this.pageIndex = ((byte)((this.pageIndex + 1) % this.helpPages.length));
            }
            else if (GameMIDlet.canvas.consumeTapped(262144))
            {
                this.transitionFrames = 4;
                this.state = 7;
            }
            // Runs after any page change in the same update, so this frame's paint already shows
            // the new page.
            if (this.shownPageIndex != this.pageIndex)
            {
                this.shownPageIndex = this.pageIndex;
                this.textBox.setLines(this.helpPages[this.shownPageIndex]);
                this.textBox.rebuild();
            }
            break;
        case 11: 
            updateMainOptions();
            return;
        case 12: 
            // Starts a battle on the highlighted stage after overwriting the SaveData slot 3. The
            // same setup appears in updateMainOptions case 0 and has to stay in step with it.
            if (GameMIDlet.canvas.consumeTapped(196640))
            {
                SaveData data = SaveData.getDefault();
                data.kind = 3;
                data.craftLevels[3] = 2;
                data.missileIds[3] = 11;
                data.supportIds[3] = 22;
                GameMIDlet.canvas.setScreen(new BattleScreen((byte)this.menuIndex, true));
                return;
            }
            // Leaves the stage list straight for the list menu, with no transition.
            if (GameMIDlet.canvas.consumeTapped(262144))
            {
                this.state = 11;
                return;
            }
            break;
        // Chapter list input is handled only by onKey; update does nothing here.
        case 13: 
            
        default: 
            return;
        }
    }
    
    private void init()
    {
        // Drops the previous battle reference and stops and releases all sounds before System.gc
        // and the image loads, so the old scene's objects can be reclaimed first.
        BattleScreen.current = null;
        SoundManager.getInstance().stopAll();
        SoundManager.getInstance().releaseAll();
        System.gc();
        this.background = ImageCache.loadImageAuto("/img/690.png");
        this.titleIcon = new FrameImages(ImageCache.loadImageAuto("/img/691.png"), 1, 1);
        this.selectorSprite = new FrameImages(ImageCache.loadImageAuto("/img/695.png"), 3, 1);
        this.optionSprite = new FrameImages(ImageCache.loadImageAuto("/img/696.png"), 5, 1);
        // Starting positions for the title icon and selector, the same values updateTitle restores
        // each frame.
        this.iconY = 30;
        this.selectorY = 180;
        this.panel = new TiledFill(0);
        this.transitionFrames = 0;
        this.textBox = new TextBox(110, 140, Fonts.smallFont);
        SoundManager.getInstance().loadMusic("/data/s2.mid");
        this.upButton = new TouchButton((byte)2);
        this.downButton = new TouchButton((byte)3);
        this.prevArrow = new TouchButton((byte)4);
        this.nextArrow = new TouchButton((byte)5);
        new TouchButton(this.selectorSprite, 88 - (this.selectorSprite.getFrameWidth() >> 1), 180 - (this.selectorSprite.getFrameHeight() >> 1), -5);
        // StageData.skipToDevMenu chooses the list menu over the title as the first state.
        if (StageData.skipToDevMenu)
        {
            this.selection = 0;
            this.state = 11;
        }
        else
        {
            this.selection = 0;
            this.state = 2;
        }
        // Clears keys so input left from the previous screen does not act on the first menu frame.
        GameMIDlet.canvas.clearKeys();
    }
    
    private void updateTitle()
    {
        // Called every title frame with the track init loaded.
        SoundManager.getInstance().playMusic("/data/s2.mid");
        // key combinations that jump straight to the stage select menu
        if ((GameMIDlet.canvas.consumePressed(1)) && (GameMIDlet.canvas.consumePressed(32)))
        {
            this.selection = 0;
            this.state = 11;
        }
        // The && short-circuits, so the second mask is consumed only when the first was pressed;
        // unlike the first combination, this one also clears the remaining keys.
        if ((GameMIDlet.canvas.consumePressed(262144)) && (GameMIDlet.canvas.consumePressed(131072)))
        {
            GameMIDlet.canvas.clearKeys();
            this.selection = 0;
            this.state = 11;
        }
        // Restores the title positions each frame, undoing any offset left by a transition.
        this.iconY = 30;
        this.selectorY = 180;
        this.tick += 1;
        if (GameMIDlet.canvas.consumeTapped(20500))
        {
            // Up wraps through the option frames: with 5 frames, 0 goes to (0 + 5 - 1) % 5 = 4.
            this.selection = (((this.selection + this.optionSprite.getFrameCount()) - 1) % this.optionSprite.getFrameCount());
        }
        else if (GameMIDlet.canvas.consumeTapped(41280))
        {
            this.selection = ((this.selection + 1) % this.optionSprite.getFrameCount());
        }
        else if (GameMIDlet.canvas.consumeTapped(196640))
        {
            // Options 0 and 4 leave the menu; 1 opens settings, 2 the help pages and 3 the
            // credits, each through the open transition into nextState.
            switch (this.selection)
            {
            case 0: 
                GameMIDlet.canvas.setScreen(new CraftSelectScreen());
                break;
            case 4: 
                GameMIDlet.canvas.shutdown();
                break;
            case 2: 
                this.helpPages = GameText.HELP_TEXT;
                // The first page is loaded into the text box before the transition starts, so
                // state 4 or 5 paints a ready page.
                this.shownPageIndex = (this.pageIndex = 0);
                this.textBox.setLines(this.helpPages[this.shownPageIndex]);
                this.textBox.rebuild();
                this.nextState = 4;
                this.state = 6;
                break;
            case 3: 
                this.helpPages = GameText.CREDITS;
                this.shownPageIndex = (this.pageIndex = 0);
                this.textBox.setLines(this.helpPages[this.shownPageIndex]);
                this.textBox.rebuild();
                this.nextState = 5;
                this.state = 6;
                break;
            case 1: 
                this.nextState = 3;
                this.state = 6;
            }
        }
    }
    
    private void updateSettings()
    {
        SoundManager audio = SoundManager.getInstance();
        // Row moves: the 4100 tap stops at row 0, and the 8448 tap wraps past row 2 to 0, so from
        // the dialog row 3 it also lands on 0.
        if (GameMIDlet.canvas.consumeTapped(4100))
        {
            this.menuIndex -= 1;
            if (this.menuIndex < 0) this.menuIndex = 0;
        }
        else if (GameMIDlet.canvas.consumeTapped(8448))
        {
            this.menuIndex += 1;
            if (this.menuIndex > 2) this.menuIndex = 0;
        }
        else if (GameMIDlet.canvas.consumeTapped(16400))
        {
            // The 16400 tap here and the 32832 tap below act only on rows 0 and 1: both flip sound
            // on row 0, and they step the volume down or up by 10 on row 1.
            switch (this.menuIndex)
            {
            case 0: 
                audio.setSoundOn(!audio.soundOn);
                break;
            case 1: 
                audio.setVolume(audio.volume - 10);
            }
        }
        else if (GameMIDlet.canvas.consumeTapped(32832))
        {
            switch (this.menuIndex)
            {
            case 0: 
                audio.setSoundOn(!audio.soundOn);
                break;
            case 1: 
                audio.setVolume(audio.volume + 10);
            }
        }
        else if (GameMIDlet.canvas.consumeTapped(196640))
        {
            // Confirm flips sound on row 0, raises the volume by 10 on row 1, opens the delete
            // dialog from row 2, or carries out the delete from row 3.
            switch (this.menuIndex)
            {
            case 0: 
                audio.setSoundOn(!audio.soundOn);
                break;
            case 1: 
                audio.setVolume(audio.volume + 10);
                break;
            // Confirming the dialog deletes the "ace" store. A missing store is only printed,
            // SaveData is reset either way, and the cursor goes back to row 2.
            case 3: 
                // confirmed: delete the saved game
                try
                {
                    RecordStore.deleteRecordStore("ace");
                }
                catch (RecordStoreNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (RecordStoreException e)
                {
                    e.printStackTrace();
                }
                SaveData.resetDefault();
                SaveData.resetBackup();
                this.menuIndex = 2;
                break;
            case 2: 
                this.menuIndex = 3;
            }
        }
        else if (GameMIDlet.canvas.consumeTapped(262144))
        {
            // From the dialog this cancels back to row 2; from any other row it saves the sound
            // settings under the store name acesound and starts the close transition at frame 4.
            switch (this.menuIndex)
            {
            case 3: 
                this.menuIndex = 2;
                break;
            default: 
                audio.save("acesound");
                this.transitionFrames = 4;
                this.state = 7;
                break;
            }
        }
        // Music is requested each frame while sound is on, so switching sound back on brings the
        // track back here.
        if (audio.soundOn)
        {
            audio.playMusic("/data/s2.mid");
        }
    }
    
    private void updateMainOptions()
    {
        // flag marks that an action runs this frame. The 2, 8, 128 and 512 taps pick rows 0 to 3
        // and act at once; the 196640 tap acts on the row onKey moved to, which is the only way to
        // reach rows 4 and 5.
        int flag = 0;
        if (GameMIDlet.canvas.consumeTapped(2))
        {
            this.selection = 0;
            flag = 1;
        }
        else if (GameMIDlet.canvas.consumeTapped(8))
        {
            this.selection = 1;
            flag = 1;
        }
        else if (GameMIDlet.canvas.consumeTapped(128))
        {
            this.selection = 2;
            flag = 1;
        }
        else if (GameMIDlet.canvas.consumeTapped(512))
        {
            this.selection = 3;
            flag = 1;
        }
        else if (GameMIDlet.canvas.consumeTapped(196640))
        {
            flag = 1;
        }
        if (flag != 0)
        {
            switch (this.selection)
            {
            // Same loadout as the stage list case in update, fixed to stage 4.
            case 0: 
                SaveData data = SaveData.getDefault();
                data.kind = 3;
                data.craftLevels[3] = 2;
                data.missileIds[3] = 11;
                data.supportIds[3] = 22;
                GameMIDlet.canvas.setScreen(new BattleScreen((byte)4, true));
                break;
            case 5: 
                this.selection = 0;
                this.state = 2;
                break;
            case 1: break;
            // Rows 2 and 3 open the chapter and stage lists, whose cursors keep their last values.
            case 2: 
                this.state = 13;
                break;
            case 3: 
                this.state = 12;
                break;
            case 4: 
                GameMIDlet.canvas.setScreen(new CreditsScreen());
            }
        }
    }
    
    public final void paint(Graphics g)
    {
        g.setFont(Fonts.smallFont);
        int progress;
        switch (this.state)
        {
        case 0: 
            Render.fillScreen(g, 0);
            break;
        case 2: 
            // Anchor 3 is HCENTER|VCENTER, so the background is centred on the 176x220 screen;
            // anchor 17 (HCENTER|TOP) hangs the icon from iconY.
            g.drawImage(this.background, 88, 110, 3);
            g.drawImage(this.titleIcon.image, 88, this.iconY, 17);
            this.selectorSprite.drawFrameAt(g, this.tick % this.selectorSprite.getFrameCount(), 88, this.selectorY, 3);
            // The option label is drawn over the animated selector at the same point, using the
            // frame numbered by selection.
            this.optionSprite.drawFrameAt(g, this.selection, 88, this.selectorY, 3);
            this.upButton.paint(g, 0);
            this.downButton.paint(g, 0);
            break;
        case 3: 
            g.drawImage(this.background, 88, 110, 3);
            TiledFill.fillTiled(g, 18, 30, 140, 160);
            Render.resetClip(g);
            Render.drawFrame(g, 18, 30, 140, 160);
            SoundManager audio = SoundManager.getInstance();
            // Anchors 36 (LEFT|BOTTOM) and 40 (RIGHT|BOTTOM) put labels at x 33 and values at x
            // 138, with row bottoms at 95, 121 and 147.
            Render.drawWhiteText(g, GameText.SOUND_OPTIONS[0], 33, 95, 36);
            Render.drawWhiteText(g, GameText.SOUND_OPTIONS[(audio.soundOn ? 1 : 2)], 138, 95, 40);
            Render.drawWhiteText(g, "音量", 33, 121, 36);
            Render.drawWhiteText(g, String.valueOf(audio.volume) + "%", 138, 121, 40);
            Render.drawWhiteText(g, "删除游戏数据", 33, 147, 36);
            g.setColor(MathUtil.highlightColor());
            // Rows are 26 apart from y 73, so row 0 spans 73 to 95 and ends at its text's bottom
            // edge; row 3 lies under the dialog.
            g.drawRect(28, 73 + 26 * this.menuIndex, 120, 22);
            Render.drawRightFooter(g, "返回");
            // The dialog repaints the panel over the settings rows and adds a left confirm footer.
            if (this.menuIndex == 3)
            {
                // delete confirmation dialog
                TiledFill.fillTiled(g, 18, 30, 140, 160);
                Render.resetClip(g);
                Render.drawFrame(g, 18, 30, 140, 160);
                Render.drawWhiteText(g, GameText.PROGRESS_MESSAGES[0], 23, 52, 36);
                Render.drawWhiteText(g, GameText.PROGRESS_MESSAGES[1], 23, 78, 36);
                Render.drawWhiteText(g, GameText.PROGRESS_MESSAGES[2], 23, 104, 36);
                Render.drawLeftFooter(g, "确定");
                break;
            }
            break;
        case 4: 
        case 5: 
            g.drawImage(this.background, 88, 110, 3);
            TiledFill.fillTiled(g, 18, 30, 140, 160);
            Render.resetClip(g);
            Render.drawFrame(g, 18, 30, 140, 160);
            g.setColor(16777215);
            this.textBox.paint(g, 28, 40);
            // Arrows and a counter such as 2/3 (shownPageIndex + 1 over the page count) appear
            // only with more than one page.
            if (this.helpPages.length > 1)
            {
                this.prevArrow.paint(g, 0);
                this.nextArrow.paint(g, 0);
                g.setColor(16777215);
                Render.drawBlackOutlinedText(g, new StringBuffer().append(this.shownPageIndex + 1).append("/").append(this.helpPages.length).toString(), 5424708, 88, 194, 17);
            }
            Render.drawRightFooter(g, "返回");
            break;
        case 6: 
        case 7: 
            g.drawImage(this.background, 88, 110, 3);
            g.drawImage(this.titleIcon.image, 88, this.iconY, 17);
            this.selectorSprite.drawFrameAt(g, this.tick % this.selectorSprite.getFrameCount(), 88, this.selectorY, 3);
            this.optionSprite.drawFrameAt(g, this.selection, 88, this.selectorY, 3);
            // panel grows or shrinks around the screen centre
            progress = this.transitionFrames < 0 ? 0 : this.transitionFrames;
            if (this.transitionFrames > 4) this.transitionFrames = 4;
            // progress 0 to 4 scales the 140x160 panel by quarters; at 2 it is 70x80 at (53, 70),
            // and at 4 it is 140x160 at (18, 30), the same rectangle the settings and text states
            // draw.
            int width = 140 * progress / 4;
            int height = 160 * progress / 4;
            int x = 88 - (width >> 1);
            int y = 110 - (height >> 1);
            TiledFill.fillTiled(g, x, y, width, height);
            Render.drawFrame(g, x, y, width, height);
            Render.drawRightFooter(g, "返回");
            break;
        case 11: 
            Render.fillScreen(g, 0);
            g.setColor(16777215);
            // List rows are 20 pixels apart from y 30, top-centred with anchor 17, and the
            // highlight rectangle uses the same spacing from the cursor.
            for (progress = 0; progress < GameText.MENU_ITEMS.length; progress++)
            {
                g.drawString(GameText.MENU_ITEMS[progress], 88, 30 + progress * 20, 17);
            }
            g.drawRect(18, 30 + this.selection * 20, 140, 20);
            break;
        case 12: 
            Render.fillScreen(g, 0);
            g.setColor(16777215);
            for (progress = 0; progress < this.stageNames.length; progress++)
            {
                g.drawString(this.stageNames[progress], 88, 30 + progress * 20, 17);
            }
            g.drawRect(18, 30 + this.menuIndex * 20, 140, 20);
            break;
        case 13: 
            Render.fillScreen(g, 0);
            g.setColor(16777215);
            for (progress = 0; progress < this.chapterNames.length; progress++)
            {
                g.drawString(this.chapterNames[progress], 88, 30 + progress * 20, 17);
            }
            g.drawRect(18, 30 + this.chapterIndex * 20, 140, 20);
            
        default: 
            return;
        }
    }
    
    public final void onKey(int keyCode)
    {
        // Game actions 1 and 6 are Canvas.UP and Canvas.DOWN; each list wraps, adding length minus
        // 1 to step up, e.g. stage 0 up gives (0 + 4) % 5 = 4.
        switch (this.state)
        {
        case 11: 
            switch (GameMIDlet.canvas.getGameAction(keyCode))
            {
            case 1: 
                this.selection = ((this.selection + GameText.MENU_ITEMS.length - 1) % GameText.MENU_ITEMS.length);
                break;
            case 6: 
                this.selection = ((this.selection + 1) % GameText.MENU_ITEMS.length);
            }
            break;
        case 12: 
            switch (GameMIDlet.canvas.getGameAction(keyCode))
            {
            case 1: 
                this.menuIndex = ((this.menuIndex + 4) % 5);
                break;
            case 6: 
                this.menuIndex = ((this.menuIndex + 1) % 5);
            }
            break;
        case 13: 
            switch (GameMIDlet.canvas.getGameAction(keyCode))
            {
            case 1: 
                this.chapterIndex = ((this.chapterIndex + 3) % 4);
                break;
            case 6: 
                this.chapterIndex = ((this.chapterIndex + 1) % 4);
            }
            break;
        default: 
            return;
        }
    }
    
    /**
     * Returns a new LoaderThread on each call.
     */
    public static final Thread createLoader()
    {
        return new LoaderThread();
    }
}
