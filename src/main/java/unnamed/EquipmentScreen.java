/*
 * One scene class that, by its mode byte, runs the hangar menu (0), the craft-selection screen
 * (3), the item shop (4), or a direct hand-off to a battle (5); modes 1 and 2 paint, update and
 * react to nothing. paint, update and onKey each switch on mode and then on the shared state byte,
 * so the hangar, equipment and shop modes are each a small state machine. In each of them, state 0
 * loads resources one step per update while a percentage is painted, state 1 grows the panels in,
 * and state 2 takes input. Later states handle popups and an animated exit. Purchases and
 * equipment choices are written straight into SaveData objects, and the shop's ShopListMenu
 * reaches back into this object to open popups and set state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import zh.system.GameMIDlet;

public final class EquipmentScreen extends Scene
{

    // 当前界面类型（主菜单/装备/商店/进入战斗）
    private final byte mode;
    // 背景图
    private Image background;
    // 主菜单选项图（选中/未选中）
    private Image[] selectedSlotImages;
    private Image[] idleSlotImages;
    // 返回按钮和确认按钮
    private TouchButton backButton;
    private TouchButton buyButton;
    private TouchButton nextButton;
    private TouchButton tutorialButton;
    // 位图文字渲染
    private BitmapFont textRenderer;
    // 面板填充图
    TiledFill dimPanel;
    private TiledFill darkPanel;
    /**
     * Sub-state inside the current mode; its meaning differs per mode, and ShopListMenu writes 4
     * or 6 into it directly when the shop selection is reported.
     */
    public byte state;
    /**
     * Grows by one on every update in every mode; it is only passed on to the buttons' paint
     * calls.
     */
    private int animTick;

    /**
     * Glyph-index form of each GameText.HANGAR_MENU entry. Its length sets how many hangar slots
     * state 2 draws, so it must not exceed the three loaded slot images or the GameConfig slot
     * position arrays.
     */
    private int[][] labelLines;

    /**
     * Hangar loading percentage. Each update runs one case, and the case labels must match the
     * running sum of the increments (0, 20, 30, 50, 70, 90, 100), or loading stops on a value with
     * no case.
     */
    private int loadProgress;

    /**
     * Hangar animation counter: it counts up to 7 in state 1 for the grow-in, then down past 0 in
     * state 3 for the shrink before leaving.
     */
    private int stepCounter;

    /**
     * Highlighted hangar slot, an index into GameConfig.hangarDestinations; -1 is set by the back
     * key and sends state 3 to MenuScreen.
     */
    private byte selectedIndex;

    private InputGroup stageMenu;
    /**
     * Loading percentage of the equipment mode, stepped like loadProgress through 0, 20, 25, 30,
     * 40, 50, 60, 70, 80 and 100.
     */
    private int equipLoadProgress;
    private FrameImages levelIcon;
    /**
     * Glyph-index labels for the equipment panels, built once at equipment loading step 30 and
     * drawn through textRenderer.
     */
    private int[] levelLabel;
    private int[] explosiveLabel;
    private int[] supportLabel;
    private int[] noneLabel;
    private int[] lockedLabel;
    private int[] goldLabel;
    private int[] attackLabel;
    private int[] defenseLabel;
    private int[] speedLabel;
    /**
     * Displayed attack, defense and speed values; each moves one unit per paint toward the
     * selected craft's rating instead of jumping there.
     */
    private int[] statValues;

    /**
     * One portrait per craft, loaded from /img/600.png to /img/604.png and indexed by
     * selectedItem.
     */
    private Image[] mechImages;
    /**
     * Per-craft portrait position, indexed by selectedItem; five entries to match the five
     * mechImages.
     */
    private int[] slotXs = {0, 0, 0, 0, 0};
    private int[] slotYs = {120, 120, 120, 120, 120};
    /**
     * Equipment-mode animation counter: it counts up in the grow-in and is set to 8 for the equip
     * flash and to 5 for the exit shrink.
     */
    private int timer;
    /**
     * Which save the equipment tab list points at: 0 for SaveData.getDefault, 1 for
     * SaveData.getBackup.
     */
    private int tabIndex;
    
    /**
     * Save shown on the equipment screen. updateSelection picks it from tabIndex, and kind and
     * craft levels are written into it.
     */
    private SaveData playerData;
    /**
     * Glyph indices of one or two save names; its length decides whether the second tab can be
     * chosen by key or by tap.
     */
    private int[][] tabItemIds;

    private InputGroup equipMenu;
    /**
     * Highlighted craft row. It starts as the save's kind, so it can be negative until the player
     * confirms a tab.
     */
    private int selectedItem;
    /**
     * Equipment-mode popup, used by states 5 and 6 and set back to null when they close.
     */
    private DialogBox popup;
    /**
     * Shop loading percentage, stepped through 0, 30, 45, 55, 65, 75, 85, 95 and 100.
     */
    private int shopLoadProgress;
    private FrameImages shopLevelIcon;
    /**
     * Glyph-index labels for the shop's detail and coin panels, built at shop loading step 55.
     */
    private int[] shopGoldLabel;
    private int[] machineLabel;
    private int[] shopLevelLabel;
    private int[] shopExplosiveLabel;
    private int[] shopSupportLabel;
    private int[] shopNoneLabel;

    /**
     * Shop animation counter: it counts up to 7 for the grow-in and down from 6 for the exit.
     */
    private int shopTimer;

    /**
     * Stock behind the shop list, filled with one entry per non-null DataTable.records index.
     */
    private SlotList shopList;
    /**
     * Package-visible because ShopListMenu reads the current selection through owner.itemList.
     */
    ShopListMenu itemList;
    /**
     * Shop input group holding buy, back and the item list; it is the context only in shop state
     * 2.
     */
    private InputGroup listMenu;
    private int lastSelectedIndex;
    /**
     * Bottom text box that shows the price and description of the highlighted shop entry.
     */
    private InfoPanel infoPanel;
    /**
     * Package-visible so ShopListMenu can open a confirm or message popup; shop states 4 and 6
     * read its result.
     */
    DialogBox shopPopup;

    /**
     * Stage and boss flag handed to BattleScreen by a mode-5 instance; other modes do not read
     * them.
     */
    private byte stageIndex;
    private boolean bossStage;
    
    /**
     * Only sets the mode; all resources are created by state 0 of that mode's tick, and paint
     * draws only the loading text until then.
     */
    public EquipmentScreen(byte mode) 
    {
        super();
        this.mode = mode;
    }
    
    /**
     * Builds the mode-5 instance, which on its first update hands stageIndex and bossStage to a
     * new BattleScreen.
     */
    public EquipmentScreen(final byte stageIndex, final boolean bossStage) 
    {
        super();
        this.mode = 5;
        this.stageIndex = stageIndex;
        this.bossStage = bossStage;
    }

    /**
     * The small font is set first, so every mode's drawString calls use it. Mode 5 only clears the
     * screen, since its update replaces the scene.
     */
    public final void paint(final Graphics graphics) 
    {
        graphics.setFont(Fonts.smallFont);
        switch (this.mode) 
        {
            case 0:
                this.paintMain(graphics);
                return;
                
            case 1:
                return;
                
            case 2:
                return;
                
            case 3:
                this.paintEquip(graphics);
                return;
                
            case 4:
                this.paintShop(graphics);
                return;
                
            case 5:
                RenderUtil.fillScreen(graphics, 0);
                break;
        }
    }
    
    /**
     * animTick advances before the mode dispatch, so the value handed to button painting keeps
     * moving in every mode and state.
     */
    public final void update()
    {
        ++this.animTick;
        switch (this.mode) 
        {
            case 0:
                this.tickMainMenu();
                return;
                
            case 1:
                return;
                
            case 2:
                return;
                
            case 3:
                this.tickEquipMenu();
                return;
                
            case 4:
                this.tickShopMenu();
                return;
                
            case 5:
                this.exitToNextScreen();
                break;
        }
    }

    /**
     * Modes 1, 2 and 5 ignore keys. Modes 0, 3 and 4 forward to handlers that act only in their
     * input or popup states.
     */
    public final void onKey(final int keyCode) 
    {
        switch (this.mode) 
        {
            case 0:
                this.keyPressedMain(keyCode);
                return;
                
            case 1:
                return;
                
            case 2:
                return;
                
            case 3:
                this.keyPressedEquip(keyCode);
                return;
                
            case 4:
                this.keyPressedShop(keyCode);
                break;
        }
    }
    
    /**
     * Key releases are forwarded only in shop state 2, and only once itemList has been built. In
     * every other mode or state they are dropped here.
     */
    public final void onKeyReleased(final int keyCode) 
    {
        switch (this.mode) 
        {
            case 4:
                switch (this.state) 
                {
                    case 2:
                        if (this.itemList != null) 
                        {
                            this.itemList.handleKeyReleased(keyCode);
                        }
                        return;
                }
                break;
        }
    }

    /**
     * Builds the four buttons from single-frame images. buttonX is 320 minus the 670 image's frame
     * height and buttonY is 240 minus its frame width, so every position follows from that one
     * image's size. The last argument is -6 for next and buy and -7 for tutorial and back, the
     * same codes the key handlers treat as confirm and back.
     */
    private void initButtons() 
    {
        final FrameImages nextFrame = new FrameImages("/img/670.png", 1, 1);
        final int buttonX = 320 - nextFrame.getFrameHeight();
        final int buttonY = 240 - nextFrame.getFrameWidth();
        this.nextButton = new TouchButton(nextFrame, 0, buttonX, -6);
        this.tutorialButton = new TouchButton(new FrameImages("/img/671.png", 1, 1), buttonY, buttonX, -7);
        this.buyButton = new TouchButton(new FrameImages("/img/672.png", 1, 1), 0, buttonX, -6);
        this.backButton = new TouchButton(new FrameImages("/img/673.png", 1, 1), buttonY, buttonX, -7);
    }

    /**
     * Drives the hangar. State 0 loads in steps, state 1 waits seven ticks for the grow-in, state
     * 2 routes input, and state 3 counts stepCounter down and then leaves for the chosen
     * destination.
     */
    private void tickMainMenu() 
    {
        switch (state) {
            case 0:
                // context stays null while loading, so no input group is active.
                context = null;
                switch (this.loadProgress) {
                    case 0:
                        // All sound is stopped and released before any hangar image loads; the
                        // equipment and shop loaders begin the same way.
                        SoundManager.getInstance().stopAll();
                        SoundManager.getInstance().releaseAll();
                        this.loadProgress += 20;
                        break;
                    case 20:
                        this.background = ImageCache.loadImageAuto("/img/000.png");
                        this.selectedSlotImages = new Image[3];
                        this.idleSlotImages = new Image[3];
                        for (int i = 0; i < this.selectedSlotImages.length; ++i) 
                        {
                            // File names are built by appending to "/img/0", so i = 0 gives
                            // /img/016.png for the selected image and /img/013.png for the idle
                            // one.
                            this.selectedSlotImages[i] = ImageCache.loadImageAuto(new StringBuffer().append("/img/0").append(16 + i).append(".png").toString());
                            this.idleSlotImages[i] = ImageCache.loadImageAuto(new StringBuffer().append("/img/0").append(13 + i).append(".png").toString());
                        }
                        this.initButtons();
                        // Replaces the tutorialButton made by initButtons with the one-argument
                        // form; of the four buttons, the hangar paints and registers only this
                        // one.
                        this.tutorialButton = new TouchButton((byte) 1);
                        this.loadProgress += 10;
                        break;
                    case 30:
                        this.textRenderer = new BitmapFont();
                        this.labelLines = new int[GameText.HANGAR_MENU.length][];
                        for (int i = 0; i < GameText.HANGAR_MENU.length; ++i) 
                        {
                            this.labelLines[i] = BitmapFont.toIndices(GameText.HANGAR_MENU[i]);
                        }
                        this.loadProgress += 20;
                        break;
                    case 50:
                        // Each mode's loader creates the same two panel fills; dimPanel also backs
                        // every DialogBox and the shop list.
                        this.dimPanel = new TiledFill(-1157627904);
                        this.darkPanel = new TiledFill(-1150982869);
                        this.loadProgress += 20;
                        break;
                    case 70:
                        this.stageMenu = new InputGroup();
                        this.stageMenu.addChild(new InputHandler() {
                            public final boolean pointerPressed(final int x, final int y) {
                                // Each slot's hit box is 200×69, starting at hangarSlotXs[i] and
                                // hangarSlotYs[i]. The comparisons are strict, so taps on the
                                // exact edge miss. The GameConfig position arrays must be at least
                                // as long as hangarDestinations.
                                for (int i = 0; i < GameConfig.hangarDestinations.length; ++i)
                                {
                                    if (x > GameConfig.hangarSlotXs[i] && x < GameConfig.hangarSlotXs[i] + 200 && y > GameConfig.hangarSlotYs[i] && y < GameConfig.hangarSlotYs[i] + 69)
                                    {
                                        // A tap on the slot that is already highlighted acts like
                                        // the -5 confirm key. A tap on another slot only moves the
                                        // highlight.
                                        if (i == EquipmentScreen.this.selectedIndex)
                                        {
                                            EquipmentScreen.this.onKey(-5);
                                        }
                                        else
                                        {
                                            EquipmentScreen.this.selectedIndex = (byte) i;
                                        }
                                        return true;
                                    }
                                }
                                return false;
                            }
                            
                            public final boolean pointerDragged(final int x, final int y) {
                                return false;
                            }
                            
                            public final boolean pointerReleased(final int x, final int y) {
                                return false;
                            }                            
                        });
                        this.stageMenu.addChild(this.tutorialButton);
                        this.loadProgress += 20;
                        break;
                    case 90:
                        // Every save is written once per hangar visit, after the hangar resources
                        // are ready.
                        SaveData.saveAll();
                        this.loadProgress += 10;
                        break;
                    case 100:
                        // At 100 the counter stops changing, so this case runs once and the next
                        // tick goes to state 1.
                        this.state = 1;
                        break;
                }
                return;
                
            case 1:
                // The pre-increment makes the grow-in last seven ticks, so state 2 starts with
                // stepCounter at 7, the value state 3 counts down from.
                if (++this.stepCounter > 6) {
                    this.state = 2;
                }
                return;
                
            case 2:
                // Set again on every tick of state 2; stageMenu is the hangar's context only in
                // this state.
                this.context = this.stageMenu;
                return;
                
            case 3:
                this.context = null;
                // From 7, the countdown reaches -1 on the eighth tick of state 3. Meanwhile
                // paintStageSlots runs the grow-in backwards.
                if (--this.stepCounter < 0) {
                    final SaveData playerData = SaveData.getDefault();
                    // A selectedIndex of -1 from the back key, or any other out-of-range value,
                    // skips the switch and falls through to MenuScreen.
                    if (this.selectedIndex >= 0 && this.selectedIndex < GameConfig.hangarDestinations.length) 
                    {
                        // The hangarDestinations entry picks the destination. Values 1 and 2 start the
                        // level file in that column for the current difficulty. Values 3 and 4
                        // open the equipment screen and the shop, each behind a one-time tutorial
                        // script.
                        switch (GameConfig.hangarDestinations[this.selectedIndex]) 
                        {
                            case 1:
                                GameMIDlet.canvas.setScreen(new ScriptScene(playerData.stage, GameConfig.levelFileNames[playerData.difficulty][1]));
                                break;
                                
                            case 2:
                                GameMIDlet.canvas.setScreen(new ScriptScene(playerData.stage, GameConfig.levelFileNames[playerData.difficulty][2]));
                                break;
                                
                            case 3:
                                // The first time equipTutorialShown is false, TUTORIAL3 plays instead of
                                // the equipment screen. Setting the flag means later visits go
                                // straight to the equipment screen.
                                if (!playerData.equipTutorialShown) 
                                {
                                    playerData.equipTutorialShown = true;
                                    GameMIDlet.canvas.setScreen(new ScriptScene(0, "TUTORIAL3"));
                                } 
                                else 
                                {
                                    GameMIDlet.canvas.setScreen(new EquipmentScreen((byte) 3));
                                }
                                break;
                                
                            case 4:
                                // A negative kind means the default save has no craft, so the
                                // DEPOTERROR script opens instead of the shop.
                                if (playerData.kind < 0) 
                                {
                                    GameMIDlet.canvas.setScreen(new ScriptScene(0, "DEPOTERROR"));
                                    return;
                                }
                                // The shop hint plays once, and only while stage is below 3. After
                                // that, or once hintShown is set, the shop opens directly.
                                if (!playerData.hintShown && playerData.stage < 3) 
                                {
                                    playerData.hintShown = true;
                                    GameMIDlet.canvas.setScreen(new ScriptScene(0, "TUTORIAL4"));
                                } 
                                else 
                                {
                                    GameMIDlet.canvas.setScreen(new EquipmentScreen((byte) 4));
                                }
                                break;
                        }
                        return;
                    }
                    GameMIDlet.canvas.setScreen(new MenuScreen());
                }
                return;
        }
    }

    /**
     * States 1 and 3 share the slot grow animation. Only state 2 draws the full slots with their
     * highlight and the tutorial button.
     */
    private void paintMain(final Graphics graphics) 
    {
        switch (state) {
            case 0:
                RenderUtil.fillBlack(graphics);
                graphics.setColor(16777215);
                graphics.setFont(Fonts.smallFont);
                // Anchor 33 is Graphics.HCENTER|BOTTOM, so the loading text is centred on x 120
                // with its bottom at y 310.
                graphics.drawString(new StringBuffer().append("载入中 ").append(this.loadProgress).append("%").toString(), 120, 310, 33);
                return;
                
            case 1:
                this.paintStageSlots(graphics);
                return;
                
            case 2:
                // Anchor 20 is Graphics.TOP|LEFT, so the background's top-left corner sits at the
                // origin.
                graphics.drawImage(this.background, 0, 0, 20);
                for (int i = 0; i < this.labelLines.length; ++i) 
                {
                    this.drawSlot(graphics, i, i == this.selectedIndex);
                }
                this.tutorialButton.paint(graphics, this.animTick);
                return;
                
            case 3:
                this.paintStageSlots(graphics);
                return;
        }
    }
    
    /**
     * A selected slot draws from selectedSlotImages (016–018) and an unselected one from
     * idleSlotImages (013–015). The intro grow-in also uses idleSlotImages, so changing
     * this pairing changes both.
     */
    private void drawSlot(final Graphics graphics, final int index, final boolean selected) 
    {
        final int x = GameConfig.hangarSlotXs[index];
        final int y = GameConfig.hangarSlotYs[index];
        if (selected) 
        {
            graphics.drawImage(this.selectedSlotImages[index], x, y, 20);
        } 
        else 
        {
            graphics.drawImage(this.idleSlotImages[index], x, y, 20);
            RenderUtil.resetClip(graphics);            
        }
    }
    
    /**
     * Each slot is clipped to a rectangle that grows by a third of its 200×69 size per step, and
     * slot 1 runs one step ahead of slots 0 and 2. At stepCounter 4, slots 0 and 2 get i = 2 and a
     * 133×46 clip, while slot 1 gets i = 3 and a full clip. Once i passes 3, the slot is drawn
     * unselected through drawSlot.
     */
    private void paintStageSlots(final Graphics graphics) 
    {
        int i = 0;
        graphics.drawImage(this.background, 0, 0, 20);
        if ((i = this.stepCounter - 2) > 3) 
        {
            this.drawSlot(graphics, 0, false);
        } 
        else 
        {
            graphics.setClip(GameConfig.hangarSlotXs[0], GameConfig.hangarSlotYs[0], 200 * i / 3, 69 * i / 3);
            graphics.drawImage(this.idleSlotImages[0], GameConfig.hangarSlotXs[0], GameConfig.hangarSlotYs[0], 20);
            RenderUtil.resetClip(graphics);
        }
        if ((i = this.stepCounter - 1) > 3) 
        {
            this.drawSlot(graphics, 1, false);
        }
        else 
        {
            graphics.setClip(GameConfig.hangarSlotXs[1], GameConfig.hangarSlotYs[1], 200 * i / 3, 69 * i / 3);
            graphics.drawImage(this.idleSlotImages[1], GameConfig.hangarSlotXs[1], GameConfig.hangarSlotYs[1], 20);
            RenderUtil.resetClip(graphics);
        }
        if ((i = this.stepCounter - 2) > 3) 
        {
            this.drawSlot(graphics, 2, false);
            return;
        }
        graphics.setClip(GameConfig.hangarSlotXs[2], GameConfig.hangarSlotYs[2], 200 * i / 3, 69 * i / 3);
        graphics.drawImage(this.idleSlotImages[2], GameConfig.hangarSlotXs[2], GameConfig.hangarSlotYs[2], 20);
        RenderUtil.resetClip(graphics);
    }

    /**
     * Keys act only in state 2. Code -1 or Canvas.KEY_NUM2 (50) steps the highlight back with
     * wraparound, so with three destinations index 0 becomes (0 + 3 - 1) % 3 = 2. Code -2 or
     * KEY_NUM8 (56) steps forward the same way.
     */
    private void keyPressedMain(final int keyCode) 
    {
        switch (state) 
        {
            case 2:
                switch (keyCode) 
                {
                    case -1:
                    case 50:
                        this.selectedIndex = (byte) ((this.selectedIndex + GameConfig.hangarDestinations.length - 1) % GameConfig.hangarDestinations.length);
                        break;
                    
                    case -2:
                    case 56:
                        this.selectedIndex = (byte) ((this.selectedIndex + 1) % GameConfig.hangarDestinations.length);
                        break;
                    
                    // Confirm starts state 3, which plays the shrink and then opens the
                    // highlighted destination.
                    case -5:
                    case -6:
                    case 53:
                        this.state = 3;
                        break;
                    
                    case -7:
                        // Back uses the same exit animation, and selectedIndex -1 makes the exit
                        // go to MenuScreen.
                        this.state = 3;
                        this.selectedIndex = -1;
                        break;
                }
                break;
        }
    }

    /**
     * Runs the craft screen. State 2 is the save tab list and state 4 the craft list. States 5 and
     * 6 are the purchase and message popups, state 7 a short flash after equipping, and state 8
     * the exit back to the hangar.
     */
    private void tickEquipMenu() 
    {
        switch (state) 
        {
            case 0:
                context = null;
                switch (this.equipLoadProgress) 
                {
                    case 0:
                        SoundManager.getInstance().stopAll();
                        SoundManager.getInstance().releaseAll();
                        this.equipLoadProgress += 20;
                        break;
                    case 20:
                        this.background = ImageCache.loadImageAuto("/img/003.png");
                        this.initButtons();
                        this.equipLoadProgress += 5;
                        break;
                    case 25:
                        // statValues start at zero, so the stat bars first animate up from empty.
                        this.statValues = new int[3];
                        this.levelIcon = new FrameImages(ImageCache.loadImageAuto("/img/381.png"), 3, 1);
                        this.equipLoadProgress += 5;
                        break;
                    case 30:
                        this.textRenderer = new BitmapFont();
                        this.levelLabel = BitmapFont.toIndices("等级：");
                        this.explosiveLabel = BitmapFont.toIndices("导弹：");
                        this.supportLabel = BitmapFont.toIndices("支援：");
                        this.noneLabel = BitmapFont.toIndices("无");
                        this.lockedLabel = BitmapFont.toIndices("未开启");
                        this.goldLabel = BitmapFont.toIndices("持有金");
                        this.attackLabel = BitmapFont.toIndices("攻击");
                        this.defenseLabel = BitmapFont.toIndices("防御");
                        this.speedLabel = BitmapFont.toIndices("速度");
                        this.equipLoadProgress += 10;
                        break;
                    case 40:
                        this.dimPanel = new TiledFill(-1157627904);
                        this.darkPanel = new TiledFill(-1150982869);
                        this.equipLoadProgress += 10;
                        break;
                    case 50:
                        this.mechImages = new Image[5];
                        for (int i = 0; i < this.mechImages.length; ++i) 
                        {
                            this.mechImages[i] = ImageCache.loadImageAuto(new StringBuffer().append("/img/60").append(i).append(".png").toString());
                        }
                        this.equipLoadProgress += 10;
                        break;
                    case 60:
                        // A second tab exists only when the backup save has a non-empty name.
                        if (SaveData.getBackup().name.length() > 0) 
                        {
                            this.tabItemIds = new int[][] {BitmapFont.toIndices(SaveData.getDefault().name), BitmapFont.toIndices(SaveData.getBackup().name)};
                        } 
                        else 
                        {
                            this.tabItemIds = new int[][] {BitmapFont.toIndices(SaveData.getDefault().name)};
                        }
                        this.equipLoadProgress += 10;
                        break;
                    case 70:
                        this.equipMenu = new InputGroup();
                        this.equipMenu.addChild(this.nextButton);
                        this.equipMenu.addChild(this.backButton);
                        // Tap handler for the tab box (x 10–110, y 40–80, split at y 62) and the
                        // craft rows. Tapping the tab or row already focused acts as the -5
                        // confirm; tapping another one focuses it. Rows are 20 px tall every 21 px
                        // from y 72, so a tap at y 95 lands in row 1 (93–113).
                        this.equipMenu.addChild(new InputHandler() {
                            public final boolean pointerPressed(final int x, final int y) {
                                if (x > 10 && x < 110 && y > 40 && y < 80) 
                                {
                                    if (y < 62) 
                                    {
                                        if (EquipmentScreen.this.state == 2 && EquipmentScreen.this.tabIndex == 0) 
                                        {
                                            EquipmentScreen.this.keyPressedEquip(-5);
                                        } 
                                        else 
                                        {
                                            EquipmentScreen.this.state = 2;
                                            EquipmentScreen.this.tabIndex = 0;
                                            EquipmentScreen.this.updateSelection();
                                        }
                                    } 
                                    else if (EquipmentScreen.this.tabItemIds.length > 1) 
                                    {
                                        if (EquipmentScreen.this.state == 2 && EquipmentScreen.this.tabIndex == 1) 
                                        {
                                            EquipmentScreen.this.keyPressedEquip(-5);
                                        } 
                                        else 
                                        {
                                            EquipmentScreen.this.state = 2;
                                            EquipmentScreen.this.tabIndex = 1;
                                            EquipmentScreen.this.updateSelection();
                                        }
                                    }
                                    return true;
                                }
                                if (x > 120 && x < 230 && y > 70 && y < 177) 
                                {
                                    for (int i = 0; i < DataTable.names.length; ++i) 
                                    {
                                        if (x > 122 && x < 229 && y > 72 + i * 21 && y < 72 + i * 21 + 20) 
                                        {
                                            if (EquipmentScreen.this.state == 4 && EquipmentScreen.this.selectedItem == i) 
                                            {
                                                EquipmentScreen.this.keyPressedEquip(-5);
                                            } 
                                            else 
                                            {
                                                // A row tap moves focus straight to the craft list
                                                // (state 4), even from the tab list.
                                                EquipmentScreen.this.state = 4;
                                                EquipmentScreen.this.selectedItem = i;
                                            }
                                        }
                                    }
                                }
                                return false;
                            }
                            
                            public final boolean pointerDragged(final int x, final int y) {
                                return false;
                            }
                            
                            public final boolean pointerReleased(final int x, final int y) {
                                return false;
                            }                            
                        });
                        this.equipLoadProgress += 10;
                        break;
                    case 80:
                        // Loads playerData and selectedItem from the default save (tabIndex is
                        // still 0) before the first panel paint, which reads both.
                        this.updateSelection();
                        this.equipLoadProgress += 20;
                        break;
                    case 100:
                        this.state = 1;
                        break;
                }
                return;
                
            case 1:
                // timer is 7 when state 2 begins.
                if (++this.timer > 6) 
                {
                    this.state = 2;
                }
                return;
                
            case 2:
                this.context = this.equipMenu;
                return;
                
            case 4:
                this.context = this.equipMenu;
                return;
                
            case 5:
                // While a popup is open, it is the only context, so the buttons and lists get no
                // pointer input.
                this.context = this.popup;
                if (this.popup != null) 
                {
                    // Result 2 closes back to the craft list, result 1 tries the purchase, and any
                    // other value keeps the popup ticking.
                    switch (this.popup.result) 
                    {
                        case 2:
                            this.state = 4;
                            this.popup = null;
                            return;
                            
                        case 1:
                            // The price is paid from the default save's score, while kind and the
                            // level go into playerData, which is the backup save when tab 1 is
                            // selected. A bought craft gets level 1 and is equipped at once.
                            if (DataTable.prices[this.selectedItem] <= SaveData.getDefault().score) 
                            {
                                SaveData.getDefault().score -= DataTable.prices[this.selectedItem];
                                this.playerData.kind = (byte) this.selectedItem;
                                this.playerData.craftLevels[this.selectedItem] = 1;
                                this.popup = null;
                                // timer 8 drives the state 7 flash. It counts down to -1 over nine
                                // ticks, and paintEquip toggles the list highlight with timer % 2.
                                this.timer = 8;
                                this.state = 7;
                            } 
                            else 
                            {
                                // When the score is too low, the popup is replaced by a one-button
                                // message (kind 2), and state 6 waits for its result 1.
                                this.popup = new DialogBox(30, 120, 180, 80, (byte) 2, new String[] {"没有足够的金钱"}, this.dimPanel);
                                this.state = 6;
                            }
                            return;
                            
                        default:
                            this.popup.tick();
                            return;
                    }
                }
                return;
                
            case 6:
                this.context = this.popup;
                if (this.popup != null) 
                {
                    if (this.popup.result == 1) 
                    {
                        this.popup = null;
                        this.state = 4;
                        return;
                    }
                    this.popup.tick();
                    return;
                }
                return;
                
            case 7:
                this.context = null;
                if (--this.timer < 0) 
                {
                    // After the flash, focus returns to the tab list, not the craft list.
                    this.state = 2;
                }
                return;
                
            case 8:
                this.context = null;
                if (--this.timer < 0) 
                {
                    // After six ticks of shrinking (timer 5 down to -1), a new hangar instance
                    // replaces this screen.
                    GameMIDlet.canvas.setScreen(new EquipmentScreen((byte) 0));
                    return;
                }
                return;
        }
    }

    /**
     * States 1 and 8 share paintEquipPanels, so the exit plays the grow-in in reverse as timer
     * falls. States 2 and 4 differ only in which list gets the focus highlight. States 5 to 7
     * leave out the two buttons.
     */
    private void paintEquip(final Graphics graphics) 
    {
        switch (state) 
        {
            case 0:
                RenderUtil.fillBlack(graphics);
                graphics.setColor(16777215);
                graphics.setFont(Fonts.smallFont);
                graphics.drawString(new StringBuffer().append("载入中 ").append(this.equipLoadProgress).append("%").toString(), 120, 310, 33);
                return;
                
            case 1:
            case 8:
                graphics.drawImage(this.background, 0, 0, 20);
                this.paintEquipPanels(graphics);
                return;
                
            case 2:
                graphics.drawImage(this.background, 0, 0, 20);
                this.drawPortrait(graphics);
                this.drawCoinBar(graphics);
                this.drawTabList(graphics, true);
                this.drawItemList(graphics, false);
                this.drawItemDetail(graphics);
                this.drawStatBars(graphics);
                this.nextButton.paint(graphics, this.animTick);
                this.backButton.paint(graphics, this.animTick);
                return;
                
            case 4:
                graphics.drawImage(this.background, 0, 0, 20);
                this.drawPortrait(graphics);
                this.drawCoinBar(graphics);
                this.drawTabList(graphics, false);
                this.drawItemList(graphics, true);
                this.drawItemDetail(graphics);
                this.drawStatBars(graphics);
                this.nextButton.paint(graphics, this.animTick);
                this.backButton.paint(graphics, this.animTick);
                return;
                
            case 5:
            case 6:
                graphics.drawImage(this.background, 0, 0, 20);
                this.drawPortrait(graphics);
                this.drawCoinBar(graphics);
                this.drawTabList(graphics, false);
                this.drawItemList(graphics, true);
                this.drawItemDetail(graphics);
                this.drawStatBars(graphics);
                if (this.popup != null) 
                {
                    this.popup.paint(graphics);
                    return;
                }
                return;
                
            case 7:
                graphics.drawImage(this.background, 0, 0, 20);
                this.drawPortrait(graphics);
                this.drawCoinBar(graphics);
                this.drawTabList(graphics, false);
                this.drawItemList(graphics, this.timer % 2 == 0);
                this.drawItemDetail(graphics);
                this.drawStatBars(graphics);
                return;
        }
    }

    /**
     * Draws only when selectedItem is a valid index into the five portraits, so a negative kind
     * shows no craft.
     */
    private void drawPortrait(final Graphics graphics) 
    {
        if (this.selectedItem >= 0 && this.selectedItem < 5 && this.mechImages[this.selectedItem] != null) 
        {
            graphics.drawImage(this.mechImages[this.selectedItem], this.slotXs[this.selectedItem], this.slotYs[this.selectedItem], 20);
        }
    }
    
    /**
     * Each of the five panels has a timer offset of 0, 1 or 2. Until its offset value passes 3,
     * the panel is a tiled box at offset/3 of its full size, plus a frame. At timer 2 the coin bar
     * is 73×13, the tab list 33×14, the detail box 36×21, and the item list and stat panel have
     * zero size.
     */
    private void paintEquipPanels(final Graphics graphics) 
    {
        int i = 0;
        if ((i = this.timer) > 3) 
        {
            this.drawCoinBar(graphics);
        } 
        else 
        {
            TiledFill.fillTiled(graphics, 120, 30, 110 * i / 3, 20 * i / 3);
            RenderUtil.resetClip(graphics);
            RenderUtil.drawFramedRect(graphics, 120, 30, 110 * i / 3, 20 * i / 3);
        }
        if ((i = this.timer - 1) > 3) 
        {
            this.drawTabList(graphics, true);
        } 
        else 
        {
            TiledFill.fillTiled(graphics, 10, 40, 100 * i / 3, 44 * i / 3);
            RenderUtil.resetClip(graphics);
            RenderUtil.drawFramedRect(graphics, 10, 40, 100 * i / 3, 44 * i / 3);
        }
        if ((i = this.timer - 2) > 3) 
        {
            this.drawItemList(graphics, false);
        } 
        else 
        {
            TiledFill.fillTiled(graphics, 120, 70, 110 * i / 3, 107 * i / 3);
            RenderUtil.resetClip(graphics);
            RenderUtil.drawFramedRect(graphics, 120, 70, 110 * i / 3, 107 * i / 3);
        }
        if ((i = this.timer - 2) > 3) 
        {
            this.drawStatBars(graphics);
        } 
        else 
        {
            TiledFill.fillTiled(graphics, 10, 226, 100 * i / 3, 54 * i / 3);
            RenderUtil.resetClip(graphics);
            RenderUtil.drawFramedRect(graphics, 10, 226, 100 * i / 3, 54 * i / 3);
        }
        if ((i = this.timer - 1) > 3) 
        {
            this.drawItemDetail(graphics);
            return;
        }
        TiledFill.fillTiled(graphics, 120, 215, 110 * i / 3, 65 * i / 3);
        RenderUtil.resetClip(graphics);
        RenderUtil.drawFramedRect(graphics, 120, 215, 110 * i / 3, 65 * i / 3);
    }
    
    /**
     * Always draws two rows; with no backup save, the second row repeats PLAYER_LABELS[0]. The
     * current tab gets a solid fill when focused and a tiled fill otherwise, with an outline in
     * both cases.
     */
    private void drawTabList(final Graphics graphics, final boolean focused) 
    {
        TiledFill.fillTiled(graphics, 10, 40, 100, 44);
        for (int i = 0; i < 2; ++i) 
        {
            if (this.tabIndex == i) 
            {
                if (focused) 
                {
                    graphics.setColor(4547883);
                    graphics.fillRect(12, 42 + i * 21, 97, 20);
                } 
                else 
                {
                    TiledFill.fillTiled(graphics, 12, 42 + i * 21, 97, 20);
                }
                graphics.setColor(12764740);
                graphics.drawRect(12, 42 + i * 21, 96, 19);
            }
            RenderUtil.resetClip(graphics);
            graphics.setColor(0);
            // Divider under each 21 px row, at y 62 and y 83.
            graphics.drawLine(10, 20 + 42 + i * 21, 110, 20 + 42 + i * 21);
            graphics.setColor(16777215);
            if (i == 1 && this.tabItemIds.length <= 1) 
            {
                this.textRenderer.drawText(graphics, GameText.PLAYER_LABELS[0], 9, 17, 10 + 42 + i * 21, 6);
            } 
            else 
            {
                this.textRenderer.drawText(graphics, GameText.PLAYER_LABELS[i], 9, 17, 10 + 42 + i * 21, 6);
            }
        }
        RenderUtil.drawFramedRect(graphics, 10, 40, 100, 44);
    }
    
    /**
     * The row geometry here is also used by the pointer hit test in the loader.
     * playerData.craftLevels must be at least as long as DataTable.names.
     */
    private void drawItemList(final Graphics graphics, final boolean focused) 
    {
        TiledFill.fillTiled(graphics, 120, 70, 110, 107);
        for (int i = 0; i < DataTable.names.length; ++i) 
        {
            if (this.selectedItem == i) 
            {
                if (focused) 
                {
                    graphics.setColor(4547883);
                    graphics.fillRect(122, 72 + i * 21, 107, 20);
                } 
                else 
                {
                    TiledFill.fillTiled(graphics, 122, 72 + i * 21, 107, 20);
                }
                graphics.setColor(12764740);
                graphics.drawRect(122, 72 + i * 21, 106, 19);
            }
            RenderUtil.resetClip(graphics);
            graphics.setColor(0);
            graphics.drawLine(120, 20 + 72 + i * 21, 230, 20 + 72 + i * 21);
            this.textRenderer.drawText(graphics, DataTable.names[i], 9, 125, 82 + i * 21, 6);
            // Level 0 marks a craft the save does not own; the locked label is right-aligned at x
            // 227.
            if (this.playerData.craftLevels[i] == 0) 
            {
                this.textRenderer.drawGlyphs(graphics, this.lockedLabel, 5, 227, 82 + i * 21, 10);
            }
        }
        RenderUtil.drawFramedRect(graphics, 120, 70, 110, 107);
    }
    
    /**
     * Shows the highlighted craft's level as one icon per level, placed right to left from x 224
     * in 12 px steps. Level 3 puts icons at x 224, 212 and 200. At level 0 the locked label is
     * shown instead.
     */
    private void drawItemDetail(final Graphics graphics) 
    {
        TiledFill.fillTiled(graphics, 120, 215, 110, 65);
        RenderUtil.resetClip(graphics);
        if (this.selectedItem >= 0) 
        {
            this.textRenderer.drawGlyphs(graphics, this.levelLabel, 3, 123, 227, 6);
            final byte level = this.playerData.craftLevels[this.selectedItem];
            if (level > 0) 
            {
                for (int i = 0; i < level; ++i) 
                {
                    this.levelIcon.drawFrameAt(graphics, 0, 224 - 12 * i, 227, 10);
                }
            } 
            else 
            {
                this.textRenderer.drawGlyphs(graphics, this.lockedLabel, 3, 224, 227, 10);
            }
            this.textRenderer.drawGlyphs(graphics, this.explosiveLabel, 3, 123, 247, 6);
            // missileIds and supportIds hold indices into DataTable.records. A name is shown only when
            // that record's type is 2 (missile) or 3 (support). Any other record shows "无".
            final byte unlock = this.playerData.missileIds[this.selectedItem];
            if (DataTable.records[unlock].type == 2) 
            {
                graphics.setColor(16777215);
                // Anchor 24 is Graphics.TOP|RIGHT at y 237, ten pixels above the vertical centre
                // 247 that the glyph labels in this row use.
                graphics.drawString(DataTable.records[unlock].label, 224, 237, 24);
            } 
            else 
            {
                this.textRenderer.drawGlyphs(graphics, this.noneLabel, 3, 224, 247, 10);
            }
            this.textRenderer.drawGlyphs(graphics, this.supportLabel, 3, 123, 267, 6);
            final byte count = this.playerData.supportIds[this.selectedItem];
            if (DataTable.records[count].type == 3) 
            {
                graphics.setColor(16777215);
                graphics.drawString(DataTable.records[count].label, 224, 257, 24);
            } 
            else 
            {
                this.textRenderer.drawGlyphs(graphics, this.noneLabel, 3, 224, 267, 10);
            }
        }
        RenderUtil.drawFramedRect(graphics, 120, 215, 110, 65);
    }
    
    /**
     * The values step inside paint, so a bar moves one unit per repaint and keeps its old value
     * when the selection changes, then slides toward the new craft's rating. A value of 10 gives a
     * 60 px bar; a rating of 7 gives 60 * 7 / 10 = 42 px, reached seven repaints after starting
     * from zero.
     */
    private void drawStatBars(final Graphics graphics) 
    {
        TiledFill.fillTiled(graphics, 10, 226, 100, 54);
        RenderUtil.resetClip(graphics);
        if (this.selectedItem >= 0) 
        {
            // 数值条每帧向目标值逼近一格
            this.textRenderer.drawGlyphs(graphics, this.attackLabel, 3, 13, 243, 36);
            if (this.statValues[0] > DataTable.attackRatings[this.selectedItem]) 
            {
                --this.statValues[0];
            } 
            else if (this.statValues[0] < DataTable.attackRatings[this.selectedItem]) 
            {
                ++this.statValues[0];
            }
            final int attackWidth = 60 * this.statValues[0] / 10;
            graphics.setColor(16711680);
            graphics.fillRect(43, 234, attackWidth, 6);
            this.textRenderer.drawGlyphs(graphics, this.defenseLabel, 3, 13, 259, 36);
            if (this.statValues[1] > DataTable.defenseRatings[this.selectedItem]) 
            {
                --this.statValues[1];
            } 
            else if (this.statValues[1] < DataTable.defenseRatings[this.selectedItem]) 
            {
                ++this.statValues[1];
            }
            final int defenseWidth = 60 * this.statValues[1] / 10;
            graphics.setColor(65280);
            graphics.fillRect(43, 250, defenseWidth, 6);
            this.textRenderer.drawGlyphs(graphics, this.speedLabel, 3, 13, 275, 36);
            if (this.statValues[2] > DataTable.speedRatings[this.selectedItem]) 
            {
                --this.statValues[2];
            } 
            else if (this.statValues[2] < DataTable.speedRatings[this.selectedItem]) 
            {
                ++this.statValues[2];
            }
            final int speedWidth = 60 * this.statValues[2] / 10;
            graphics.setColor(255);
            graphics.fillRect(43, 266, speedWidth, 6);
        }
        RenderUtil.drawFramedRect(graphics, 10, 226, 100, 54);
    }
    
    /**
     * Always shows the default save's score, whichever tab is selected, right-aligned at x 225.
     */
    private void drawCoinBar(final Graphics graphics) 
    {
        graphics.setColor(4547883);
        graphics.fillRect(120, 30, 110, 20);
        graphics.setColor(16777215);
        this.textRenderer.drawGlyphs(graphics, this.goldLabel, 3, 125, 40, 6);
        this.textRenderer.drawNumber(graphics, SaveData.getDefault().score, 30, 225, 40, 10);
        RenderUtil.drawFramedRect(graphics, 120, 30, 110, 20);
    }
    
    /**
     * Must run after every tabIndex change. It swaps playerData and resets the highlight to that
     * save's equipped kind, which may be negative.
     */
    private void updateSelection() 
    {
        this.playerData = ((this.tabIndex == 0) ? SaveData.getDefault() : SaveData.getBackup());
        this.selectedItem = this.playerData.kind;
    }

    private void keyPressedEquip(final int keyCode) 
    {
        switch (state) 
        {
            case 2:
                switch (keyCode) 
                {                    
                    case -1:
                    case 50:
                        // Up always selects the default save; down selects the backup only when
                        // its name exists.
                        this.tabIndex = 0;
                        this.updateSelection();
                        break;
                        
                    case -2:
                    case 56:
                        if (this.tabItemIds.length > 1) 
                        {
                            this.tabIndex = 1;
                            this.updateSelection();
                        }
                        break;
                        
                    case -5:
                    case -6:
                    case 53:
                        // A negative selection is clamped to row 0 before focus enters the craft
                        // list, so the craft-list code never indexes with -1.
                        if (this.selectedItem < 0) 
                        {
                            this.selectedItem = 0;
                        }
                        this.state = 4;
                        break;
                        
                    case -7:
                        // timer 5 starts the reverse panel animation of state 8.
                        this.timer = 5;
                        this.state = 8;
                        break;
                }
                break;
                
            case 4:
                switch (keyCode) 
                {
                    case -1:
                    case 50:
                        if (this.selectedItem > 0) 
                        {
                            --this.selectedItem;
                        }
                        break;
                        
                    case -2:
                    case 56:
                        // Up and down stop at the ends rather than wrapping, within the length of
                        // craftLevels.
                        if (this.selectedItem < this.playerData.craftLevels.length - 1) 
                        {
                            ++this.selectedItem;
                        }
                        break;
                        
                    case -5:
                    case -6:
                    case 53:
                        // An owned item (level above 0) is equipped straight away. An unowned one
                        // opens the purchase popup, which shows its price from DataTable.prices.
                        if (this.playerData.craftLevels[this.selectedItem] > 0) 
                        {
                            this.playerData.kind = (byte) this.selectedItem;
                            this.timer = 8;
                            this.state = 7;
                        } 
                        else 
                        {
                            this.popup = new DialogBox(30, 120, 180, 80, (byte) 1, GameText.getAircraftUnlockMessage(DataTable.prices[this.selectedItem]), this.dimPanel);
                            this.state = 5;
                        }
                        break;
                        
                    case -7:
                        // If the canvas's consumePressed(262144) returns true, focus goes back to
                        // the tab list and the selection resets; otherwise the screen starts its
                        // exit.
                        if (GameMIDlet.canvas.consumePressed(262144)) 
                        {
                            this.state = 2;
                            this.updateSelection();
                        } 
                        else 
                        {
                            this.timer = 5;
                            this.state = 8;
                        }
                        break;
                }
                break;
                
            case 5:
            case 6:
                // While a popup is open, keys go only to it, and its result is read on the next
                // tick.
                if (this.popup != null) 
                {
                    this.popup.handleKey(keyCode);
                    break;
                }
                break;
        }
    }

    /**
     * Runs the shop. In state 2 the list is live, and ShopListMenu.reportSelection opens either a
     * confirm popup (state 4) or a message (state 6). State 4 applies a confirmed purchase and
     * moves to state 6, state 6 returns to the list on dismissal, and state 7 shrinks the panels
     * before returning to the hangar.
     */
    private void tickShopMenu() 
    {
        switch (state) 
        {
            case 0:
                context = null;
                switch (this.shopLoadProgress) 
                {
                    case 0:
                        SoundManager.getInstance().stopAll();
                        SoundManager.getInstance().releaseAll();
                        this.shopLoadProgress += 30;
                        break;
                    case 30:
                        this.background = ImageCache.loadImageAuto("/img/004.png");
                        this.initButtons();
                        this.shopLoadProgress += 15;
                        break;
                    case 45:
                        this.shopLevelIcon = new FrameImages(ImageCache.loadImageAuto("/img/381.png"), 3, 1);
                        this.shopLoadProgress += 10;
                        break;
                    case 55:
                        this.textRenderer = new BitmapFont();
                        this.shopGoldLabel = BitmapFont.toIndices("持有金");
                        this.machineLabel = BitmapFont.toIndices("机体：");
                        this.shopLevelLabel = BitmapFont.toIndices("等级：");
                        this.shopExplosiveLabel = BitmapFont.toIndices("导弹：");
                        this.shopSupportLabel = BitmapFont.toIndices("支援：");
                        this.shopNoneLabel = BitmapFont.toIndices("无");
                        this.shopLoadProgress += 10;
                        break;
                    case 65:
                        // dimPanel must exist before step 85, because ShopListMenu's constructor
                        // passes owner.dimPanel to its superclass.
                        this.dimPanel = new TiledFill(-1157627904);
                        this.darkPanel = new TiledFill(-1150982869);
                        this.shopLoadProgress += 10;
                        break;
                    case 75:
                        this.shopList = new SlotList(20, DataTable.records);
                        this.shopList.growable = true;
                        this.shopList.allowOverflow = false;
                        // Entries are added by record index i, skipping null records, and the shop
                        // later indexes DataTable.records with getSelectedEntry()[0].
                        for (int i = 0; i < DataTable.records.length; ++i) 
                        {
                            if (DataTable.records[i] != null) 
                            {                                
                                this.shopList.add(i, 1);
                            }
                        }
                        this.shopLoadProgress += 10;
                        break;
                    case 85:
                        // itemList must exist before state 1, whose panel animation reads
                        // itemList.height, and before state 2, which ticks and paints it without a
                        // null check.
                        this.itemList = new ShopListMenu(this, this.shopList, 122, 60, 110, 7);
                        this.listMenu = new InputGroup();
                        this.listMenu.addChild(this.buyButton);
                        this.listMenu.addChild(this.backButton);
                        this.listMenu.addChild(this.itemList);
                        this.shopLoadProgress += 10;
                        break;
                    case 95:
                        this.infoPanel = new InfoPanel(214, 76, Fonts.smallFont, 16777215);
                        // Resets shopTimer so the grow-in in state 1 starts from zero.
                        this.shopTimer = 0;
                        this.shopLoadProgress += 5;
                        break;
                    case 100:
                        this.state = 1;
                        break;
                }
                return;
                
            case 1:
                if (++this.shopTimer > 6) 
                {
                    this.state = 2;
                    // lastSelectedIndex holds the last selected index. -99 matches no real index, so the
                    // info panel fills on the first tick of state 2.
                    this.lastSelectedIndex = -99;
                }
                return;
                
            case 2:
                this.context = this.listMenu;
                // The list ticks before the comparison, so a selection change made on this tick
                // updates the info panel at once.
                this.itemList.tick();
                if (this.lastSelectedIndex != this.itemList.selectedIndex) 
                {
                    this.lastSelectedIndex = this.itemList.selectedIndex;
                    final String[] lines = new String[2];
                    // The info panel gets two lines: the price after the "价格：" prefix, and the
                    // record's description.
                    lines[0] = new StringBuffer().append("价格：").append(DataTable.records[this.itemList.getSelectedEntry()[0]].price).toString();
                    lines[1] = DataTable.records[this.itemList.getSelectedEntry()[0]].description;
                    this.infoPanel.setLines(lines);
                }
                this.infoPanel.tick();
                return;
                
            case 4:
                this.context = this.shopPopup;
                if (this.shopPopup != null) 
                {
                    switch (this.shopPopup.result) 
                    {                        
                        // Result 2 cancels back to the list without charging anything.
                        case 2:
                            this.shopPopup = null;
                            this.state = 2;
                            return;
                            
                        case 1:
                            // The item is read again from the current selection. The price was
                            // checked in reportSelection before this popup opened and is not
                            // checked again here.
                            final ItemData item = DataTable.records[this.itemList.getSelectedEntry()[0]];
                            final SaveData save = SaveData.getDefault();
                            switch (item.type) 
                            {
                                case 1:
                                    // Upgrades apply only below level 3: value 0 adds one level
                                    // and value 1 jumps straight to 3. At level 3 the max-level
                                    // message is shown and nothing is charged.
                                    if (save.craftLevels[save.kind] < 3) 
                                    {
                                        switch (item.value) 
                                        {
                                            case 0:
                                                ++save.craftLevels[save.kind];
                                                break;
                                                
                                            case 1:
                                                save.craftLevels[save.kind] = 3;
                                                break;
                                        }
                                        save.score -= item.price;
                                        this.shopPopup = new DialogBox(30, 120, 180, 80, (byte) 2, GameText.UPGRADE_DONE, this.dimPanel);
                                        break;
                                    }
                                    this.shopPopup = new DialogBox(30, 120, 180, 80, (byte) 2, GameText.MAX_LEVEL_MSG, this.dimPanel);
                                    break;
                                    
                                case 2:
                                    // Missiles and supports overwrite the current craft's slot
                                    // with item.id and charge the price; no level check applies.
                                    save.missileIds[save.kind] = item.id;
                                    save.score -= item.price;
                                    this.shopPopup = new DialogBox(30, 120, 180, 80, (byte) 2, new String[] {new StringBuffer().append("装备了").append(item.label).toString()}, this.dimPanel);
                                    break;
                                    
                                case 3:
                                    save.supportIds[save.kind] = item.id;
                                    save.score -= item.price;
                                    this.shopPopup = new DialogBox(30, 120, 180, 80, (byte) 2, new String[] {new StringBuffer().append("装备了").append(item.label).toString()}, this.dimPanel);
                                    break;
                            }
                            // Each of the three item types ends in a one-button message popup, and
                            // state 6 waits for its result 1.
                            this.state = 6;
                            break;
                            
                        default:
                            this.shopPopup.tick();
                            return;
                    }
                }
                return;
                
            case 6:
                this.context = this.shopPopup;
                if (this.shopPopup != null) 
                {
                    switch (this.shopPopup.result) 
                    {
                        case 1:
                            this.shopPopup = null;
                            this.state = 2;
                            return;
                            
                        default:
                            this.shopPopup.tick();
                            return;
                    }
                }
                return;
                
            case 7:
                context = null;
                // From shopTimer 6, the exit runs seven ticks before a new hangar instance
                // replaces this screen.
                if (--this.shopTimer < 0) GameMIDlet.canvas.setScreen(new EquipmentScreen((byte) 0));
                return;
        }
    }

    /**
     * States 1 and 7 share paintShopPanels. State 2 adds the two buttons and, in debug mode, a
     * hint line. States 4 and 6 paint the popup over the full layout.
     */
    private void paintShop(final Graphics graphics) 
    {
        switch (state) 
        {
            case 0:
                RenderUtil.fillBlack(graphics);
                graphics.setColor(16777215);
                graphics.setFont(Fonts.smallFont);
                graphics.drawString(new StringBuffer().append("载入中 ").append(this.shopLoadProgress).append("%").toString(), 120, 310, 33);
                return;
                
            case 1:
            case 7:
                graphics.drawImage(this.background, 0, 0, 20);
                this.paintShopPanels(graphics);
                return;
                
            case 2:
                graphics.drawImage(this.background, 0, 0, 20);
                this.drawShopCoin(graphics);
                this.itemList.paint(graphics);
                this.drawShopDetail(graphics);
                this.drawListFrame(graphics);
                this.drawInfo(graphics);
                this.buyButton.paint(graphics, this.animTick);
                this.backButton.paint(graphics, this.animTick);
                if (GameConfig.debugMode) 
                {
                    graphics.setColor(16711680);
                    RenderUtil.drawWhiteOutlinedText(graphics, "按#键增加1000元", 120, 320, 33);
                    return;
                }
                return;
                
            case 4:
            case 6:
                graphics.drawImage(this.background, 0, 0, 20);
                this.drawShopCoin(graphics);
                this.itemList.paint(graphics);
                this.drawShopDetail(graphics);
                this.drawListFrame(graphics);
                this.drawInfo(graphics);
                if (this.shopPopup != null) 
                {
                    this.shopPopup.paint(graphics);
                    return;
                }
                return;
        }
    }
    
    /**
     * Uses the same grow scheme as paintEquipPanels, with offsets 0, 1 and 2; the list panel's
     * height comes from itemList.height. At shopTimer 3 the coin box is at its full 110×20, the
     * detail box is 66×60 and the bottom info box is 74×26.
     */
    private void paintShopPanels(final Graphics graphics) 
    {
        int i = 0;
        if ((i = this.shopTimer) > 3) 
        {
            this.drawShopCoin(graphics);
        } 
        else 
        {
            TiledFill.fillTiled(graphics, 122, 30, 110 * i / 3, 20 * i / 3);
            RenderUtil.resetClip(graphics);
            RenderUtil.drawFramedRect(graphics, 122, 30, 110 * i / 3, 20 * i / 3);
        }
        if ((i = this.shopTimer - 1) > 3) 
        {
            this.drawShopDetail(graphics);
        } 
        else 
        {
            TiledFill.fillTiled(graphics, 8, 30, 100 * i / 3, 90 * i / 3);
            RenderUtil.resetClip(graphics);
            RenderUtil.drawFramedRect(graphics, 8, 30, 100 * i / 3, 90 * i / 3);
        }
        if ((i = this.shopTimer - 1) > 3) 
        {
            this.itemList.paint(graphics);
        } 
        else 
        {
            TiledFill.fillTiled(graphics, 122, 60, 110 * i / 3, this.itemList.height * i / 3);
            RenderUtil.resetClip(graphics);
            RenderUtil.drawFramedRect(graphics, 122, 60, 110 * i / 3, this.itemList.height * i / 3);
        }
        if ((i = this.shopTimer - 2) > 3) 
        {
            this.drawListFrame(graphics);
        } 
        else 
        {
            TiledFill.fillTiled(graphics, 8, 130, 100 * i / 3, 80 * i / 3);
            RenderUtil.resetClip(graphics);
            RenderUtil.drawFramedRect(graphics, 8, 130, 100 * i / 3, 80 * i / 3);
        }
        if ((i = this.shopTimer - 2) > 3) 
        {
            this.drawInfo(graphics);
            return;
        }
        TiledFill.fillTiled(graphics, 8, 220, 224 * i / 3, 80 * i / 3);
        RenderUtil.resetClip(graphics);
        RenderUtil.drawFramedRect(graphics, 8, 220, 224 * i / 3, 80 * i / 3);
    }
    
    /**
     * Same as the equipment coin bar, shifted 2 px right to fit the shop layout.
     */
    private void drawShopCoin(final Graphics graphics) 
    {
        graphics.setColor(4547883);
        graphics.fillRect(122, 30, 110, 20);
        graphics.setColor(16777215);
        this.textRenderer.drawGlyphs(graphics, this.shopGoldLabel, 3, 127, 40, 6);
        this.textRenderer.drawNumber(graphics, SaveData.getDefault().score, 30, 227, 40, 10);
        RenderUtil.drawFramedRect(graphics, 122, 30, 110, 20);
    }
    
    /**
     * Shows the default save's current craft: its name, level icons right to left from x 102, and
     * its missile and support slots, using the same type 2 and type 3 checks as the equipment
     * detail panel. When kind is negative only the empty box is drawn; the hangar opens DEPOTERROR
     * instead of the shop in that case.
     */
    private void drawShopDetail(final Graphics graphics) 
    {
        TiledFill.fillTiled(graphics, 8, 30, 100, 90);
        RenderUtil.resetClip(graphics);
        final SaveData save = SaveData.getDefault();
        if (save.kind >= 0) 
        {
            this.textRenderer.drawGlyphs(graphics, this.machineLabel, 3, 11, 42, 6);
            if (SaveData.getDefault().kind >= 0) 
            {
                this.textRenderer.drawText(graphics, DataTable.names[SaveData.getDefault().kind], 9, 102, 42, 10);
            }
            this.textRenderer.drawGlyphs(graphics, this.shopLevelLabel, 3, 11, 62, 6);
            for (int i = 0; i < save.craftLevels[save.kind]; ++i) 
            {
                this.shopLevelIcon.drawFrameAt(graphics, 0, 102 - 12 * i, 62, 10);
            }
            this.textRenderer.drawGlyphs(graphics, this.shopExplosiveLabel, 3, 11, 82, 6);
            final byte unlock = save.missileIds[save.kind];
            if (DataTable.records[unlock].type == 2) 
            {
                graphics.setColor(16777215);
                graphics.drawString(DataTable.records[unlock].label, 102, 72, 24);
            } 
            else 
            {
                this.textRenderer.drawGlyphs(graphics, this.shopNoneLabel, 3, 102, 82, 10);
            }
            this.textRenderer.drawGlyphs(graphics, this.shopSupportLabel, 3, 11, 102, 6);
            final byte count = save.supportIds[save.kind];
            if (DataTable.records[count].type == 3) 
            {
                graphics.setColor(16777215);
                graphics.drawString(DataTable.records[count].label, 102, 92, 24);
            } 
            else 
            {
                this.textRenderer.drawGlyphs(graphics, this.shopNoneLabel, 3, 102, 102, 10);
            }
        }
        RenderUtil.drawFramedRect(graphics, 8, 30, 100, 90);
    }
    
    private void drawInfo(final Graphics graphics) 
    {
        TiledFill.fillTiled(graphics, 8, 220, 224, 80);
        RenderUtil.resetClip(graphics);
        RenderUtil.drawFramedRect(graphics, 8, 220, 224, 80);
        // The panel text is drawn after the frame, at 13, 222 inside the 224×80 box, so it lands
        // on top.
        this.infoPanel.draw(graphics, 13, 222);
    }
    
    private void drawListFrame(final Graphics graphics) 
    {
        TiledFill.fillTiled(graphics, 8, 130, 100, 80);
        RenderUtil.resetClip(graphics);
        RenderUtil.drawFramedRect(graphics, 8, 130, 100, 80);
    }

    /**
     * In the list state, Canvas.KEY_POUND (35) adds 10000 to the default score when
     * GameConfig.debugMode is set, -7 starts the exit, and every other key goes to
     * itemList.handleKey. In popup states keys go only to shopPopup.
     */
    private void keyPressedShop(final int keyCode) 
    {
        switch (state) 
        {
            case 2:
                switch (keyCode) 
                {
                    case 35:
                        if (GameConfig.debugMode) 
                        {
                            SaveData.getDefault().score += 10000;
                            break;
                        }
                        break;
                        
                    case -7:
                        // shopTimer 6 starts the reverse panel animation of state 7.
                        this.shopTimer = 6;
                        this.state = 7;
                        break;
                        
                    default:
                        this.itemList.handleKey(keyCode);
                        break;
                }
                return;
                
            case 0:
                return;
                
            case 4:
            case 6:
                if (this.shopPopup != null) 
                {
                    this.shopPopup.handleKey(keyCode);
                    break;
                }
                break;
        }
    }

    /**
     * Runs on the first update of a mode-5 instance. The static BattleScreen.current is cleared
     * and garbage collection requested before the new battle is built, so the previous battle's
     * objects can be reclaimed first.
     */
    private void exitToNextScreen() 
    {
        BattleScreen.current = null;
        System.gc();
        GameMIDlet.canvas.setScreen(new BattleScreen(this.stageIndex, this.bossStage));
    }
    
}
