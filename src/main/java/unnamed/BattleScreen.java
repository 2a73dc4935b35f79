/*
 * Runs one stage from loading to its end, and update() and paint() both branch on the same phase
 * byte. Phase 0 builds the stage over many frames, one initStep at a time. After that, each frame
 * moves the world forward, fires the due rows of the event script, and checks for a win or a loss.
 * Event 91 sends control to the story phase. A finished script goes to the result phase, and a
 * lost player goes to the fail popup. The pause and options phases leave the world frozen while it
 * is still drawn. Unit drivers and sprites are built on first request through getDriver and
 * getSkin, then cached in arrays this screen owns.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import zh.system.GameMIDlet;

/**
 * 战斗场景控制器，负责整个游戏战斗流程的管理
 * <p/>
 * 管理玩家、队友和敌人的行为、游戏世界更新、战斗流程控制
 * 处理玩家输入、音乐播放、视觉效果等战斗相关功能
 * </p>
 */
public final class BattleScreen extends Scene implements InputHandler {
    /**
     * 当前活动的战斗场景实例
     */
    public static BattleScreen current;
    /**
     * 根据关卡索引对应的背景音乐文件后缀
     */
    private static final String[] midSuffixes=new String[]{"0","1","2","0","1"};
    /**
     * 关卡配置参数
     */
    public final byte stageIndex;
    /**
     * Together with stageIndex 4, this selects the final-stage ending: a fade to light, the volume
     * lowered and the credits screen, in place of the usual bonus table.
     */
    public final boolean bossStage;

    // ===== 系统组件 =====

    /**
     * 图像缓存加载器
     */
    public ImageCache loader;
    /**
     * 半透明遮罩填充
     */
    public TiledFill overlay;

    // ===== 游戏世界组件 =====

    /**
     * 游戏世界管理器
     */
    public StageWorld stageMap;
    /**
     * 背景滚动器
     */
    public TileMapScroller background;
    /**
     * 天气效果层（绘制在后层与前层之间）
     */
    public WeatherEffect backWeather;
    /**
     * 天气效果层（在特效之上绘制）
     */
    public WeatherEffect frontWeather;
    /**
     * 特效管理器
     */
    public EffectManager effects;

    // ===== 游戏数据 =====

    /**
     * 当前分数
     */
    public int score;
    /**
     * 已转换为文本的分数
     */
    public int displayedScore;
    /**
     * 分数文本
     */
    public String scoreText;
    /**
     * 击杀数（结算时转换为击破率）
     */
    public int killCount;
    /**
     * 未击破的敌人数
     */
    public int missedCount;

    // ===== 游戏状态控制 =====

    /**
     * 为 true 时停止更新
     */
    private boolean finished;
    /**
     * 当前游戏阶段：0 初始化，1 战斗中，2 剧情对话，3 结算，4 失败，19 暂停，20 设置菜单
     */
    private byte phase;
    /**
     * 玩家各项属性
     */
    public byte playerType;
    /**
     * This and the next three fields are copied from the default save in the constructor, each
     * read through the save's per-kind arrays at index kind.
     */
    public byte playerLevel;
    public byte playerSkin;
    public byte playerPower;
    /**
     * This is 4 when playerPower is 20 or more, otherwise 0, and setupPlayer copies it into the
     * player's bomb count.
     */
    public byte startBombs;
    /**
     * This comes from the backup save, and initStep 80 builds a teammate only when it is 0 or
     * more.
     */
    public byte teammateKind;
    // ===== 初始化状态 =====
    private int initStep;

    // ===== UI组件 =====
    private InputGroup uiMenu;
    /**
     * The variant 0 button; pressing it forwards key -7 to the canvas.
     */
    private BattleButton leftPanel;
    /**
     * The variant 1 button, which draws the health gauge and the four bomb slots and spends a bomb
     * when pressed.
     */
    private BattleButton rightPanel;

    // ===== 游戏实体 =====

    /**
     * 玩家角色
     */
    public PlayerUnit player;
    /**
     * 玩家控制器
     */
    public PlayerDriver playerCtrl;
    /**
     * AI 控制的队友
     */
    public PlayerUnit teammate;
    /**
     * 事件 94 生成的目标对象
     */
    public GameObject enemyTarget;
    /**
     * 关卡首领对象
     */
    public GameObject stageBoss;

    // ===== 动画和效果 =====

    /**
     * 通用计时器
     */
    public int timer;
    /**
     * 淡入淡出效果
     */
    public PixelBuffer fadeEffect;
    /**
     * 标题文本
     */
    public String title;
    /**
     * 标题颜色
     */
    public int titleColor;
    /**
     * 当前焦点单位
     */
    public GameObject focusUnit;
    /**
     * 焦点单位标识
     */
    public int focusId;
    /**
     * 画面偏移与震动（震动表索引、震动帧计数）
     */
    public int offsetX, shakeType, shakeFrames;
    // ===== 剧情系统 =====
    /**
     * 脚本动作列表
     */
    private int[][] script;
    /**
     * 当前脚本执行位置
     */
    private int scriptPos;
    /**
     * 剧情数据
     */
    private String[][][] stories;

    // ===== 开场剧情 =====

    /**
     * 剧情与暂停时使用的全屏按钮
     */
    private BattleButton introPanel;
    /**
     * 开场剧情状态
     */
    private byte introStep;
    /**
     * 当前剧情内容
     */
    private String[][] introLines;
    /**
     * The index of the next introLines row that updateIntro will run.
     */
    private int lineIdx;
    /**
     * This counts frames while the story box opens, and paintIntro caps it at 4 for the box size.
     */
    private int introTick;
    /**
     * 对话信息框
     */
    private InfoPanel dialog;

    // ===== 结算系统 =====

    /**
     * 阶段计时器
     */
    private int phaseTick;
    /**
     * 结算奖励：过关、分数、击破率、队友存活
     */
    private int bonusBase, bonusScore, bonusRatio, bonusTeammate;
    /**
     * 奖励总额
     */
    private int bonusTotal;
    /**
     * 弹出对话框
     */
    private DialogBox popup;

    // ===== 暂停菜单 =====

    /**
     * 设置界面面板
     */
    private TouchButton optionsPanel;
    /**
     * 精灵菜单容器
     */
    private InputGroup optionsMenu;
    /**
     * The selected options row: 0 is the sound toggle, 1 is the volume and 2 is the return to the
     * main menu. updateOptions clamps it to 0..2 before each use.
     */
    private int menuCursor;
    /**
     * While this is true, updateBattle waits for the moment to start the teammate sequence, and it
     * clears the flag when that sequence starts.
     */
    public boolean pendingPush;
    /**
     * This is created once per screen in the constructor and is public.
     */
    public ProjectileBehavior bulletBehavior;
    /**
     * One row per skin index. Columns 0 and 1 are passed to FrameImages together with the image,
     * and columns 2 to 5 are passed to ImageSprite. The row count sets the size of skins and the
     * modulus getSkin wraps by.
     */
    private static final int[][] skinTable = new int[][]{
            {4, 1, -5, -5, 5, 5},
            {2, 2, -7, -7, 7, 7},
            {1, 1, -4, -4, 4, 4},
            {4, 1, -7, -7, 7, 7},
            {4, 1, -7, -7, 7, 7},
            {4, 1, -11, -11, 10, 10},
            {4, 1, -11, -11, 10, 10},
            {1, 1, -2, -10, 2, 10},
            {1, 1, -1, -10, 2, 10},
            {1, 1, -2, -10, 2, 10},
            {1, 1, -2, -10, 2, 10},
            {6, 6, -5, -5, 5, 5},
            {1, 1, -1, -10, 2, 10},
            {1, 1, -1, -10, 2, 10},
            {3, 3, -3, -10, 3, 10},
            {3, 3, -2, -6, 2, 6},
            {4, 4, -3, -10, 3, 10},};
    /**
     * A lazy cache, indexed like skinTable and filled by getSkin.
     */
    private Animation[] skins;
    /**
     * A lazy cache indexed by driver id and filled by getDriver, which makes the array longer when
     * an id does not fit.
     */
    private ObjectBehavior[] drivers;

    static {
        int[][] largeSkinTable = new int[][]{
                {1, 1, -15, -12, 15, 12},
                {1, 1, -13, -10, 13, 10},
                {1, 1, -15, -12, 15, 12},
                {4, 4, -11, -11, 11, 11},
                {4, 4, -11, -11, 11, 11},
                {1, 1, -24, -18, 24, 18},
                {1, 1, -30, -15, 30, 15},
                {1, 1, -10, -10, 10, 10},};
    }

    // ===== 构造函数 =====

    public BattleScreen(byte stageIndex, boolean bossStage) {
        // The skins array has exactly one slot per skinTable row, so getSkin's wrapped index
        // always fits.
        this.skins = new Animation[skinTable.length];
        // The array starts with 50 slots; item ids from 200 up make getDriver grow it during
        // preloading.
        this.drivers = new ObjectBehavior[50];
        this.stageIndex = stageIndex;
        this.bossStage = bossStage;

        // Only the default save supplies the player's setup here. The teammate's kind is read from
        // the backup save two lines below.
        SaveData saveData = SaveData.getDefault();
        this.playerType = saveData.kind;
        this.playerLevel = saveData.craftLevels[saveData.kind];
        this.playerSkin = saveData.missileIds[saveData.kind];
        this.playerPower = saveData.supportIds[saveData.kind];
        // Example: a playerPower of 25 starts the player with 4 bombs, and a playerPower of 19
        // starts with none.
        this.startBombs = (byte) (this.playerPower >= 20 ? 4 : 0);
        this.teammateKind = (SaveData.getBackup()).kind;

        this.bulletBehavior = new ProjectileBehavior();
        // The title is shown on the loading screen and then faded out by updateTitleFade once
        // battle starts.
        this.title = GameText.SKILL_NAMES[stageIndex];
    }

    // ===== 主更新循环 =====

    public final void update() {
        // Once finished is true, update does nothing; paint does not check this field.
        if (finished) return;

        // Each phase handler runs the world or the UI for one frame. Code inside these handlers
        // changes phase, so the new phase takes effect from the next frame.
        switch (phase) {
            case 0:
                handleInitPhase();
                break;

            case 1:
                handleBattlePhase();
                break;

            case 2:
                handleStoryPhase();
                break;

            case 3:
                handleResultPhase();
                break;

            case 4:
                handleLosePhase();
                break;

            case 19:
                handlePausedPhase();
                break;

            case 20:
                handleMenuPhase();
                break;
        }
    }

    private void handleInitPhase() {
        // current is set on every loading frame before anything is built. updateBattle itself
        // later reaches the effect manager through this static field.
        current = this;
        initStage();
    }

    private void handleBattlePhase() {
        // Input goes to the two HUD buttons and the player while the battle runs.
        super.context = uiMenu;
        updateBattle();
        if (title != null) {
            updateTitleFade();
        }

        // 处理玩家输入
        if (GameMIDlet.canvas.consumeTapped(1)) {
            useBomb();
        } else if (GameMIDlet.canvas.consumeTapped(1024)) {
            return;
        } else if (GameMIDlet.canvas.consumeTapped(262144)) {
            phase = 20;
        } else if (GameMIDlet.canvas.consumeTapped(131072)) {
            SoundManager.getInstance().stopAll();
            phase = 19;
        }
    }

    private void handleStoryPhase() {
        // The full-screen variant 2 button takes the input during story dialog.
        super.context = introPanel;
        updateIntro();
    }

    private void handleResultPhase() {
        // During results the world keeps running so the player can fly on, and input goes to the
        // player object.
        super.context = player;
        updateBattle();
        updateResult();
    }

    private void handleLosePhase() {
        // After a loss the world keeps updating under the popup.
        updateBattle();
        updatePopup();
    }

    private void handlePausedPhase() {
        // Pause uses the same full-screen button as story dialog, and any tap read by updatePause
        // resumes play.
        super.context = introPanel;
        updatePause();
    }

    private void handleMenuPhase() {
        updateOptions();
    }

    // ===== 阶段更新方法 =====
    private void initStage() {
        // Each case does one step of loading and sets the next step, so one step runs per frame.
        // The loading screen prints initStep as a percentage; for example, step 60 shows 载入中 60%.
        switch (initStep) {
            case 0:
                // Holds the start time; step 100 subtracts it to get how long loading took.
                timer = (int) System.currentTimeMillis();
                loader = new ImageCache();
                overlay = new TiledFill(-1157627904);
                SoundManager.getInstance().releaseAll();
                SoundManager.getInstance().releaseAll();
                System.gc();
                initStep = 5;
                break;
            case 5:
                stageMap = new StageWorld(loader);
                // Each script row holds its trigger tick in column 0, its event id in column 1 and
                // the event's arguments after that.
                script = stageMap.loadScript(stageIndex);
                System.gc();
                initStep = 10;
                break;
            case 10:
                // Turns the per-row tick deltas into absolute ticks as a running sum. Example:
                // deltas 10, 5, 20 become 10, 15, 35. updateBattle compares column 0 with the
                // world tick, so this step must come before battle starts.
                for (int i = 1; i < script.length; i++) {
                    final int[] row = script[i], previous = script[i - 1];
                    row[0] = row[0] + previous[0];
                }
                initStep = 15;
                break;
            case 15:
                // Builds every driver, story and boss the script will need, so these are not built
                // in the middle of the battle.
                preloadScript();
                System.gc();
                initStep = 30;
                break;
            case 30:
                // Stage 4 also loads story 3 beyond what its script names.
                loadExtraStory();
                initStep = 40;
                break;
            case 40:
                // Loads skins 0 to 2 ahead of time; any others are loaded the first time getSkin
                // asks for them.
                for (int i = 0; i < 3; i++) {
                    this.getSkin(i);
                }
                initStep = 50;
                break;
            case 50:
                background = new TileMapScroller(stageIndex);
                initStep = 60;
                break;
            case 60:
                // Stages 1, 3 and 4 get only the back weather layer, and every other stage gets
                // only the front one. Event 95 changes density on the front layer alone.
                if (stageIndex == 1 || stageIndex == 3 || stageIndex == 4) {
                    backWeather = new WeatherEffect((byte) 1);
                }
                if (stageIndex != 1 && stageIndex != 3 && stageIndex != 4) {
                    frontWeather = new WeatherEffect((byte) 2);
                }
                effects = new EffectManager();
                System.gc();
                initStep = 70;
                break;
            case 70:
                // The track comes from midSuffixes by stage. Example: stage 3 plays /data/s0.mid
                // and stage 2 plays /data/s2.mid.
                SoundManager.getInstance().playMusic(new StringBuffer().append("/data/s").append((midSuffixes)[stageIndex]).append(".mid").toString());
                initStep = 80;
                break;
            case 80:
                player = new PlayerUnit();
                playerCtrl = new PlayerDriver(playerType, playerLevel, playerSkin, playerPower, startBombs, loader);
                player.setBehavior(playerCtrl);
                stageMap.players.add(player);
                // The teammate exists only when the backup save names a kind. It is built at level
                // 1 with skin 10, a power of at least 20 and 99 bombs, and an AiController drives
                // it.
                if (teammateKind >= 0) {
                    teammate = new PlayerUnit();
                    teammate.setBehavior(new PlayerDriver(teammateKind, (byte) 1, (byte) 10, playerPower < 20 ? (byte) 20 : playerPower, (byte) 99, loader));
                    teammate.controller = new AiController(teammate);
                    stageMap.players.add(teammate);
                    teammate.state = 1;
                    teammate.reset();
                    teammate.addFlag(4);
                    // The chained assignment quadruples maxHealth first and then sets health to
                    // that new value.
                    teammate.health = teammate.maxHealth = teammate.maxHealth * 4;
                    teammate.posX = 196608;
                    teammate.posY = 337680;
                }

                // This screen is added to the options group next to the panel, so it takes part as
                // the group's second input handler in phase 20.
                optionsPanel = new TouchButton((byte) 1);
                optionsMenu = new InputGroup();
                optionsMenu.addChild(optionsPanel);
                optionsMenu.addChild(this);
                System.gc();
                initStep = 90;
                break;
            case 90:
                // setupPlayer needs playerCtrl from step 80. The position is set after reset, and
                // one updateUnit applies it before the first frame is drawn.
                setupPlayer();
                player.posX = 61440;
                player.updateUnit();
                // One scroll and one weather tick here mean the first battle frame has content to
                // draw.
                background.scroll();
                if (backWeather != null) {
                    backWeather.tick();
                }
                if (frontWeather != null) {
                    frontWeather.tick();
                }

                uiMenu = new InputGroup();
                leftPanel = new BattleButton(this, (byte) 0);
                rightPanel = new BattleButton(this, (byte) 1);
                uiMenu.addChild(leftPanel);
                uiMenu.addChild(rightPanel);
                uiMenu.addChild(player);
                // Eight zeros. The length of this string sets how many digits updateBattle writes
                // for the score.
                scoreText = "00000000";
                // The variant 2 button covers the whole screen and serves both story dialog and
                // pause.
                introPanel = new BattleButton(this, (byte) 2);
                System.gc();
                initStep = 100;
                break;
            case 100:
                fadeEffect = new PixelBuffer(-16777216);
                // timer now holds how long loading took, and the screen then waits that same time
                // again, at most 5000 ms. Example: 1200 ms of loading waits 1200 ms, and 8000 ms
                // waits 5000 ms. A result of zero or less skips the wait.
                timer = (int) System.currentTimeMillis() - timer;
                if (timer > 0) {
                    try {
                        if (timer > 5000) {
                            Thread.sleep(5000L);
                        } else {
                            Thread.sleep(timer);
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
                // timer is reused as the title fade counter. It counts down from 32 in
                // updateTitleFade.
                timer = 32;
                titleColor = 16777215;
                System.gc();
                // initStep goes back to 0, and from the next frame the battle phase runs.
                initStep = 0;
                phase = 1;
                break;
        }
    }

    private void preloadScript() {
        // With no script, nothing is preloaded, including the item drivers below.
        if (script == null) {
            GameMIDlet.cout("StageInit: null script");
            return;
        }

        for (int i = 0; i < this.script.length; ++i) {
            // Event ids below 90 name unit drivers and are built now. Row 91 loads the story
            // numbered in column 2. Row 93 builds the boss for variants 0, 2, 3 and 4. Variant 1
            // is built only when the event fires, and every other id is skipped here.
            if (script[i][1] < 90) {
                this.getDriver(script[i][1]);
            } else {
                switch (script[i][1]) {
                    case 91:
                        this.loadStory(script[i][2]);
                        break;
                    case 93:
                        switch (script[i][2]) {
                            case 0:
                                this.stageBoss = new SweepingBoss();
                                break;
                            case 2:
                                this.stageBoss = new BossLevel(true);
                                break;
                            case 3:
                                this.stageBoss = new BossFight();
                                break;
                            case 4:
                                this.stageBoss = new BossLevel(false);
                                break;
                        }
                        break;
                }
            }
        }

        // Builds one item driver per PlayerItem type, with ids starting at 200.
        for (int i = 0; i < PlayerItem.TYPE_DATA.length; ++i) {
            this.getDriver(200 + i);
        }

    }

    private void loadStory(int story) {
        // Entry number story of the pack holds that story's script. stories has six slots, and an
        // index of 6 or more is only logged.
        InputStream in = PackReader.openEntryByIndex("/data/btl.gta", story);
        TokenReader reader = new TokenReader(in);
        if (stories == null) {
            stories = new String[6][][];
        }

        if (story >= stories.length) {
            System.out.println("[ScreenBattle.updateInitStory()] story index out of array length");
        }

        if (dialog == null) {
            // A single InfoPanel is shared by every story.
            dialog = new InfoPanel(220, 78, Fonts.smallFont, 16777215);
        }

        Vector<String[]> lines = new Vector<String[]>();

        try {
            // Each pass reads the first word of a line. Lines starting with ## are ignored. SAY
            // lines keep every word on their line, and EXPLODE lines keep only their command. Any
            // other command is dropped. SCRIPTEND turns the collected rows into stories[story] and
            // returns.
            while (true) {
                int line = reader.getLineNumber();
                String word;
                if (!(word = reader.readWord()).startsWith("##")) {
                    if (word.startsWith("SCRIPTEND")) {
                        String[][] rows = new String[lines.size()][];

                        for (int i = 0; i < lines.size(); ++i) {
                            rows[i] = lines.elementAt(i);
                        }

                        this.stories[story] = rows;
                        return;
                    }

                    if (word.startsWith("SAY")) {
                        Vector<String> words = new Vector<String>();
                        words.addElement(word);
                        // Words are collected while the reader stays on the line where the command
                        // started, so one SAY row is one line of the file.
                        while (line == reader.getLineNumber()) {
                            words.addElement(reader.readWord());
                        }
                        String[] row = new String[words.size()];
                        for (int i = 0; i < words.size(); ++i) {
                            // Each %NAME is replaced by the name in the default save, the command
                            // word included.
                            row[i] = StringUtil.replace(words.elementAt(i), "%NAME", SaveData.getDefault().name);
                        }
                        lines.addElement(row);
                    } else if (word.startsWith("EXPLODE")) {
                        lines.addElement(new String[]{word});
                    }
                }

                // If reading the first word left the reader on the same line, the rest of that
                // line is skipped. A SAY line has already moved past its line, so nothing is
                // skipped for it.
                if (line == reader.getLineNumber()) {
                    reader.skipLines(1);
                }
            }
        } catch (EOFException ex) {
            // If the stream ends before SCRIPTEND, stories[story] keeps whatever it held before,
            // and the finally block still closes the reader.
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            reader.close();
        }
    }

    private void loadExtraStory() {
        if (this.stageIndex == 4) {
            this.loadStory(3);
        }

    }

    // ===== 更新方法 =====

    private void updateBattle() {
        // The shake counter stops at -1, and paintBattle treats that value as no shake.
        if (shakeFrames >= 0) {
            shakeFrames--;
        }
        // The focus is dropped when the unit has flag 1 or when its ageTicks no longer equals the
        // stored focusId, which marks a different life of the same object. The scan then runs from
        // the end of the enemy list and picks the first enemy without flags 1, 2 or 4 that has
        // more than 1 health.
        if (this.focusUnit == null || this.focusUnit.hasFlag(1) || this.focusUnit.ageTicks != this.focusId) {
            this.focusUnit = null;

            for (int i = stageMap.enemies.count; i > 0; ) {
                GameObject item = stageMap.enemies.items[--i];
                if (!item.hasFlag(1) && !item.hasFlag(2) && !item.hasFlag(4) && item.health > 1) {
                    this.focusUnit = item;
                    this.focusId = item.ageTicks;
                    break;
                }
            }
        }

        // Once the script is used up, the results begin 70 frames after the boss is absent or has
        // flag 1, provided the phase is still battle and cheats are off. phaseTick restarts at 0
        // for the result animation.
        if (this.script == null || this.scriptPos >= this.script.length) {
            if (!GameConfig.cheatsEnabled && (stageBoss == null || stageBoss.hasFlag(1)) && this.phase == 1 && ++this.phaseTick > 70) {
                this.phaseTick = 0;
                // killCount becomes a kill rate in percent. Example: 30 kills and 10 misses give
                // 3000 / 40 = 75. With no kills it is 0, so the division never runs with zero in
                // the divisor.
                this.killCount = this.killCount > 0 ? this.killCount * 100 / (this.killCount + this.missedCount) : 0;
                // Worked example for stage 2 with a score of 10000, a kill rate of 75 and a living
                // teammate: base 2000, score bonus 2900, rate bonus 75 * 4900 / 270 = 1361,
                // teammate 777, total 7038.
                this.bonusBase = 1000 + this.stageIndex * 500;
                this.bonusScore = this.score * 29 / 100;
                this.bonusRatio = (this.killCount * (this.bonusBase + this.bonusScore)) / 270;
                this.bonusTeammate = this.teammate == null || this.teammate.health <= 0 ? 0 : 777;
                this.bonusTotal = this.bonusBase + this.bonusScore + this.bonusRatio + this.bonusTeammate;
                // Control of both units is switched off for the result animation.
                player.enabled = false;
                if (this.teammate != null) {
                    this.teammate.enabled = false;
                }

                if (this.stageIndex == 4 && this.bossStage) {
                    this.fadeEffect = new PixelBuffer(16777215);
                    // On the final boss stage, bonusTeammate is reused to hold the current volume.
                    // updateResult lowers the volume and restores this value before leaving.
                    // bonusTotal was already summed, so the reward keeps the 777 or 0.
                    this.bonusTeammate = SoundManager.getInstance().volume;
                }

                this.phase = 3;
            }
        } else {
            // Script rows run in order while the world tick has reached their absolute tick, so
            // several rows due on the same tick fire in the same frame. Each row is set to null
            // once it has run. When the last row has run the script becomes null, and the
            // end-of-script branch is taken from the next frame.
            if (this.scriptPos >= this.script.length) {
                this.script = null;
            } else {
                while (this.stageMap.tick >= this.script[this.scriptPos][0]) {
                    this.runEvent(this.script[this.scriptPos]);
                    this.script[this.scriptPos++] = null;
                    if (this.scriptPos >= this.script.length) {
                        this.script = null;
                        return;
                    }
                }
            }
        }

        // Fires once: when the teammate is not attacking and either unit's health is below 100,
        // then pendingPush is cleared. The cast below needs stageBoss to be a BossLevel (event 93
        // variants 2 or 4).
        if (this.pendingPush && this.teammate != null && !this.teammate.controller.attacking && (player.health < 100 || teammate.health < 100)) {
            this.pendingPush = false;
            this.player.addFlag(4);
            this.player.enabled = false;
            this.teammate.addFlag(4);
            this.teammate.controller.beginApproach();
            ((BossLevel) this.stageBoss).phase++;

            // Every bullet and hazard without flag 2 gets flag 3, and effect 0 of type 3 is
            // spawned at its position.
            for (int i = 0; i < 2; ++i) {
                ObjectList shots = i == 0 ? this.stageMap.bullets : this.stageMap.hazards;
                for (int p = 0; p < shots.count; ++p) {
                    GameObject shot = shots.items[p];
                    if (!shot.hasFlag(2)) {
                        shot.addFlag(3);
                        current.effects.spawn(0, (byte) 3, shot.posX, shot.posY);
                    }
                }
            }
        }

        // Losing the player ends the stage. endStage acts only the first time, because it checks
        // for phase 4.
        if (this.player.hasFlag(1)) {
            this.endStage();
        }

        // On stage 4, losing the teammate outside an attack also counts as a loss. On stage 0, the
        // event 94 target getting flag 3 ends the stage.
        if (this.stageIndex == 4) {
            if (this.teammate != null && !this.teammate.controller.attacking && this.teammate.hasFlag(1)) {
                this.endStage();
            }
        } else if (this.stageIndex == 0 && this.enemyTarget != null && this.enemyTarget.hasFlag(3)) {
            this.endStage();
        }

        // The world moves forward after this frame's script events, so units spawned this frame
        // are updated in the same frame.
        this.background.scroll();
        this.stageMap.update();
        if (this.backWeather != null) {
            this.backWeather.tick();
        }

        if (this.frontWeather != null) {
            this.frontWeather.tick();
        }

        // The score is written as fixed-width digits from right to left, with displayedScore used
        // as scratch space and then set back. Example: 1234 becomes 00001234. A score with more
        // than eight digits shows only its last eight.
        if (this.displayedScore != this.score) {
            this.displayedScore = this.score;
            char[] digits = new char[this.scoreText.length()];

            for (int i = 0; i < digits.length; ++i) {
                digits[digits.length - 1 - i] = (char) (48 + this.displayedScore % 10);
                this.displayedScore /= 10;
            }

            this.scoreText = new String(digits);
            this.displayedScore = this.score;
        }

    }

    /**
     * Timer values from 31 down to 0 dim the fade layer, alpha 255 * timer / 32 (16 gives 127).
     * From -1 to -4 the fade layer is dropped and the title colour steps down to 0. Below -4 the
     * title is removed, and the battle phase stops calling this method.
     */
    private void updateTitleFade() {
        if (--this.timer < -4) {
            this.title = null;
        } else if (this.timer < 0) {
            this.fadeEffect = null;
            this.titleColor = 4473924 * (4 + this.timer);
        } else if (this.timer < 32) {
            this.fadeEffect.fill(255 * this.timer / 32 << 24);
        }

    }

    /**
     * Step 0 resets, step 1 opens the box over several frames, step 2 runs the next row, and step
     * 3 waits for taps on the dialog.
     */
    private void updateIntro() {
        switch (this.introStep) {
            case 0:
                this.lineIdx = 0;
                this.introTick = 0;
                this.introStep = 1;
                break;
            case 1:
                if (++this.introTick > 5) {
                    this.introStep = 2;
                }
                break;
            case 2:
                // With no rows, or once the last row has run, the dialog is cleared and battle
                // resumes.
                if (this.introLines != null && this.lineIdx < this.introLines.length) {
                    String[] a = this.introLines[lineIdx];
                    String command = a[0];
                    // EXPLODE rows are passed over with no action here. In a SAY row, fields 1 and
                    // 2 must parse as bytes, and the text starts at field 3.
                    if (!command.startsWith("EXPLODE")) {
                        if (command.startsWith("SAY")) {
                            Byte.parseByte(a[1]);
                            Byte.parseByte(a[2]);
                            String[] text = new String[a.length - 3];
                            System.arraycopy(a, 3, text, 0, text.length);
                            this.dialog.setLines(text);
                            GameMIDlet.canvas.clearKeys();
                            this.introStep = 3;
                        }
                    }

                    ++this.lineIdx;
                } else {
                    this.introLines = null;
                    this.dialog.reset();
                    this.phase = 1;
                }
                break;
            case 3:
                this.dialog.tick();
                // A tap goes to the next row if the dialog has finished. Otherwise it advances to
                // more text if there is some, or else skips to the end of the page.
                if (GameMIDlet.canvas.consumeTapped(458784)) {
                    GameMIDlet.canvas.clearKeys();
                    if (this.dialog.finished) {
                        this.introStep = 2;
                    } else if (this.dialog.hasMore) {
                        this.dialog.advance();
                    } else {
                        this.dialog.skipPage();
                    }
                }
        }

    }

    /**
     * phaseTick counts frames from the start of the results and is also read by paintResult.
     */
    private void updateResult() {
        phaseTick++;
        if (stageIndex == 4 && bossStage) {
            // After 150 frames the final stage pays the bonus, resets the saved stage and opens
            // the credits screen. Over the first 64 frames the light fade rises to alpha 255.
            if (phaseTick > 150) {
                // The final stage sets the save's stage to 0 and restores the volume saved in
                // bonusTeammate before the help screen.
                SaveData.getDefault().score += bonusTotal;
                SaveData.getDefault().stage = 0;
                bonusTotal = 0;
                SoundManager.getInstance().setVolume(bonusTeammate);
                GameMIDlet.canvas.setScreen(new CreditsScreen());
            } else if (phaseTick <= 64) {
                fadeEffect.fill(16777215 | (phaseTick * 255 / 64) << 24);
            }
            // For the first 100 frames the volume follows 100 - phaseTick, but only downward.
            // Example: at frame 30 a volume of 80 drops to 70, and a volume of 60 is left alone.
            if (phaseTick <= 100) {
                SoundManager engine = SoundManager.getInstance();
                int volume = engine.volume;
                int fadedVolume;
                if ((fadedVolume = 100 - phaseTick) < volume)
                    engine.setVolume(fadedVolume);
            }
        } else {
            // After 130 frames both units lose auto movement, and the teammate, unless it has flag
            // 2, also loses its AI controller.
            if (phaseTick > 130) {
                player.autoMove = false;
                playerCtrl.checkTimeout();
                if (teammate != null && !teammate.hasFlag(2)) {
                    ((PlayerDriver) teammate.behavior).checkTimeout();
                    teammate.controller = null;
                    teammate.autoMove = false;
                }
            }

            // After 170 frames the bonus is added to the save and the next chapter starts.
            // bonusTotal is set to 0 so a later frame cannot add it again.
            if (phaseTick > 170) {
                SaveData.getDefault().score += bonusTotal;
                bonusTotal = 0;
                ScriptScene.startChapter(stageIndex);
            }
        }

    }

    /**
     * For the first 30 frames after a loss, input is off and the popup is hidden. After that the
     * popup's result or a tap chooses: result 1 or mask 196640 retries through the equipment
     * screen, and result 2 or mask 262144 goes to the main menu.
     */
    private void updatePopup() {
        if (++phaseTick > 30) {
            super.context = popup;
            switch (popup.result) {
                case 1:
                    GameMIDlet.canvas.setScreen(new EquipmentScreen(stageIndex, bossStage));
                    popup = null;
                    break;
                case 2:
                    GameMIDlet.canvas.setScreen(new MenuScreen());
                    popup = null;
                    break;
                default:
                    popup.tick();
                    break;
            }

            if (GameMIDlet.canvas.consumeTapped(196640)) {
                GameMIDlet.canvas.setScreen(new EquipmentScreen(stageIndex, bossStage));
                popup = null;
            } else if (GameMIDlet.canvas.consumeTapped(262144)) {
                GameMIDlet.canvas.setScreen(new MenuScreen());
                popup = null;
            }
        } else {
            super.context = null;
        }

    }

    private void updatePause() {
        // Mask -1 is used here, and a tap resumes battle and its music.
        if (GameMIDlet.canvas.consumeTapped(-1)) {
            this.phase = 1;
            SoundManager.getInstance().resumeMusic();
        }

    }

    // ===== 绘制方法 =====

    public final void paint(Graphics g) {
        // Every phase except loading draws the battle first and then its own layer on top.
        switch (this.phase) {
            case 0:
                RenderUtil.fillScreen(g, 0);
                g.setColor(16777215);
                g.setFont(Fonts.smallFont);
                // The loading screen shows the current initStep as a percentage together with the
                // stage title.
                g.drawString("载入中 " + this.initStep + "%", 120, 310, 33);
                g.setFont(Fonts.mediumFont);
                g.drawString(this.title, 120, 160, 33);
                return;
            case 1:
                paintBattle(g);
                if (this.title != null) {
                    paintFade(g);
                }
                return;
            case 2:
                paintBattle(g);
                paintIntro(g);
                return;
            case 3:
                paintBattle(g);
                paintResult(g);
                return;
            case 4:
                paintBattle(g);
                // This matches updatePopup, which shows the popup only after 30 frames.
                if (this.phaseTick > 30 && popup != null) {
                    popup.paint(g);
                }
                return;
            case 19:
                paintBattle(g);
                TiledFill.fillTiled(g, 0, 0, 240, 320);
                g.setColor(16777215);
                g.setFont(Fonts.largeFont);
                g.drawString(GameText.PAUSE_MSG[0], 120, 130, 33);
                g.setFont(Fonts.smallFont);
                g.drawString(GameText.PAUSE_MSG[1], 120, 160, 17);
                return;
            case 20:
                paintBattle(g);
                TiledFill.fillTiled(g, 0, 0, 240, 320);
                SoundManager engine = SoundManager.getInstance();
                RenderUtil.drawWhiteOutlinedText(g, GameText.SOUND_OPTIONS[0], 45, 145, 36);
                RenderUtil.drawWhiteOutlinedText(g, (GameText.SOUND_OPTIONS)[engine.soundOn ? 1 : 2], 190, 145, 40);
                RenderUtil.drawWhiteOutlinedText(g, "音量", 45, 171, 36);
                RenderUtil.drawWhiteOutlinedText(g, new StringBuffer().append(engine.volume).append("%").toString(), 190, 171, 40);
                RenderUtil.drawWhiteOutlinedText(g, "回主菜单", 45, 197, 36);
                g.setColor(MathUtil.highlightColor());
                // The highlight is 26 pixels per row from y 123, so its rows start at 123, 149 and
                // 175. These match the y ranges checked in pointerPressed.
                g.drawRect(40, 123 + 26 * menuCursor, 160, 22);
                if (this.popup != null) {
                    this.popup.paint(g);
                } else {
                    optionsPanel.paint(g, 0);
                }
                return;
        }

    }

    private void paintBattle(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        int offX = 0, offY = 0;
        // While shaking, every layer gets the same offset, read from row shakeType of the GameConfig
        // tables at shakeFrames % 4. Draw order: background, back sprites, back weather, front
        // sprites, effects, front weather, then the HUD.
        if (shakeFrames >= 0) {
            offX = GameConfig.shakeOffsetsX[shakeType][shakeFrames % 4];
            offY = GameConfig.shakeOffsetsY[shakeType][shakeFrames % 4];
        }
        background.paint(g, offsetX + offX, 0 + offY);
        stageMap.paintShadows(g, offsetX + offX, 0 + offY);
        if (this.backWeather != null) {
            this.backWeather.render(g, offsetX + offX, 0 + offY);
        }

        stageMap.paint(g, offsetX + offX, 0 + offY);
        effects.render(g, offsetX + offX, 0 + offY);
        if (frontWeather != null) {
            frontWeather.render(g, offsetX + offX, 0 + offY);
        }

        leftPanel.paint(g, 0);
        rightPanel.paint(g, 0);
        g.setFont(Fonts.smallFont);
        // The score text is drawn at x 236 with anchor 24 every frame, on top of the HUD.
        RenderUtil.drawShadowText(g, scoreText, 236, 4, 24);
    }

    private void paintFade(Graphics g) {
        // fadeEffect is null from timer -1 onward, and the title is then drawn in titleColor
        // alone.
        if (this.fadeEffect != null) {
            this.fadeEffect.paint(g);
        }

        g.setColor(this.titleColor);
        g.setFont(Fonts.mediumFont);
        g.drawString(this.title, 120, 160, 33);
    }

    private void paintIntro(Graphics g) {
        TiledFill.fillTiled(g, 0, 0, 240, 320);
        switch (this.introStep) {
            case 1:
                // The box grows around the point (120, 265) for four frames. Half width = a * 230
                // / 8 and half height = a * 82 / 8. At a = 4 it reaches 230 by 82 at (5, 224),
                // which is exactly the box paintDialogBox draws.
                int a = this.introTick > 4 ? 4 : this.introTick;
                int b = a * 230 / 8;
                int c = a * 82 / 8;
                int d = 120 - b;
                int y = 265 - c;
                TiledFill.fillTiled(g, d, y, b <<= 1, c <<= 1);
                RenderUtil.resetClip(g);
                RenderUtil.drawFramedRect(g, d, y, b, c);
                return;
            case 2:
            case 3:
                this.paintDialogBox(g);
                // The dialog text is placed inside the box drawn by paintDialogBox, at (10, 226).
                this.dialog.draw(g, 10, 226);
        }

    }

    private void paintDialogBox(Graphics g) {
        TiledFill.fillTiled(g, 5, 224, 230, 82);
        RenderUtil.resetClip(g);
        RenderUtil.drawFramedRect(g, 5, 224, 230, 82);
    }

    private void paintResult(Graphics g) {
        if (this.stageIndex == 4 && this.bossStage) {
            if (this.fadeEffect != null) {
                this.fadeEffect.paint(g);
            }
        } else {
            // The panel grows around (120, 160) for four frames. At a = 4 it is 200 by 160 at (20,
            // 80). The rows then appear one by one after 10, 30, 50, 70, 90 and 110 frames, with
            // values right-aligned at d + b - 10 = 210.
            int a = phaseTick > 4 ? 4 : phaseTick;
            int b = a * 200 / 8;
            int c = a * 160 / 8;
            int d = 120 - b;
            a = 160 - c;
            TiledFill.fillTiled(g, d, a, b <<= 1, c <<= 1);
            RenderUtil.resetClip(g);
            RenderUtil.drawFramedRect(g, d, a, b, c);
            g.setFont(Fonts.smallFont);
            if (phaseTick > 10) {
                RenderUtil.drawShadowText(g, "过关", d + 10, 88, 20);
                RenderUtil.drawShadowText(g, "分数", d + 10, 112, 20);
                RenderUtil.drawShadowText(g, "击破率", d + 10, 136, 20);
                RenderUtil.drawShadowText(g, "队友存活", d + 10, 160, 20);
            }

            if (phaseTick > 30) {
                RenderUtil.drawShadowText(g, new StringBuffer().append("+").append(bonusBase).toString(), d + b - 10, 88, 24);
            }

            if (phaseTick > 50) {
                RenderUtil.drawShadowText(g, String.valueOf(score), d + 80, 112, 20);
                RenderUtil.drawShadowText(g, new StringBuffer().append("+").append(bonusScore).toString(), d + b - 10, 112, 24);
            }

            if (phaseTick > 70) {
                RenderUtil.drawShadowText(g, new StringBuffer().append(killCount).append("%").toString(), d + 80, 136, 20);
                RenderUtil.drawShadowText(g, new StringBuffer().append("+").append(bonusRatio).toString(), d + b - 10, 136, 24);
            }

            if (phaseTick > 90) {
                RenderUtil.drawShadowText(g, new StringBuffer().append("+").append(bonusTeammate).toString(), d + b - 10, 160, 24);
            }

            if (phaseTick > 110) {
                RenderUtil.drawShadowText(g, new StringBuffer().append("金钱奖励 ").append(bonusTotal).append("!").toString(), 120, 208, 17);
            }

        }
    }

    private void endStage() {
        // Runs only once per loss: it stops auto movement and idles the teammate for 9999 ticks,
        // then opens the fail popup.
        if (this.phase != 4) {
            this.phaseTick = 0;
            this.player.autoMove = false;
            if (this.teammate != null) {
                this.teammate.autoMove = false;
                this.teammate.controller.startIdle(9999);
            }

            GameMIDlet.canvas.clearKeys();
            this.phase = 4;
            this.popup = new DialogBox(10, 90, 220, 140, (byte) 1, GameText.FAIL_MSG, new TiledFill(-1157627904));
        }

    }

    // ===== 工具方法 =====

    public final void startShake(int frames, int type) {
        // Keeps the current place in the four-step shake cycle and extends the shake by the given
        // frames. From the idle value -1 the result is frames - 1, because Java's remainder keeps
        // the sign.
        this.shakeFrames = this.shakeFrames % 4 + frames;
        this.shakeType = type;
    }

    private void setupPlayer() {
        // Puts the player in state 1 with full health, the start bomb count and the lowest level.
        this.player.state = 1;
        this.player.reset();
        this.player.addFlag(4);
        this.player.posY = 337680;
        this.player.health = this.player.maxHealth;
        this.playerCtrl.bombs = this.startBombs;
        this.playerCtrl.level = this.playerCtrl.minLevel;
    }

    public final void useBomb() {
        // A bomb is refused while the teammate's own bomb is active.
        if (this.teammate == null || !((PlayerDriver) this.teammate.behavior).bombActive) {
            this.playerCtrl.useBomb();
        }
    }

    /**
     * Column 1 selects the event. For the spawn events, columns 3 and 4 are percentages of 245760
     * and 327680 for the position, column 2 becomes velocityX, and a column 5 above 0 rescales
     * health in percent.
     */
    private void runEvent(int[] data) {

        // With fullVersion set, each fired row is printed as {a,b,c}, for debugging.
        if (GameConfig.fullVersion) {
            System.out.print("{");

            for (int i = 0; i < data.length; ++i) {
                if (i == 0) {
                    System.out.print(data[i]);
                } else {
                    System.out.print(new StringBuffer().append(",").append(data[i]).toString());
                }
            }

            System.out.println("},");
        }

        switch (data[1]) {
            case 0:
            case 1:
            case 5:
                // Example: column 3 = 50 places the enemy at x 122880, and column 5 = 200 doubles
                // both health and maxHealth. For ids 0, 1 and 5, column 6 sets the heading.
                GameObject enemy = this.stageMap.enemies.spawn(245760 * data[3] / 100, 327680 * data[4] / 100, null, this.getDriver(data[1]));
                enemy.velocityX = data[2];
                if (data[5] > 0) {
                    enemy.health = enemy.maxHealth = enemy.maxHealth * data[5] / 100;
                }

                ActorBehavior.setHeading(enemy, 0, data[6]);
                break;
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 96:
            case 97:
            case 98:
            case 99:
            // These ids, and any id not listed, fire nothing here.
            default:
                break;
            case 10:
            case 11:
            case 12:
                enemy = this.stageMap.enemies.spawn(245760 * data[3] / 100, 327680 * data[4] / 100, null, this.getDriver(data[1]));
                enemy.velocityX = data[2];
                if (data[5] > 0) {
                    enemy.health = enemy.maxHealth = enemy.maxHealth * data[5] / 100;
                    return;
                }
                break;
            case 20:
            case 21:
            case 22:
                enemy = this.stageMap.enemies.spawn(245760 * data[3] / 100, 327680 * data[4] / 100, null, this.getDriver(data[1]));
                enemy.velocityX = data[2];
                if (data[5] > 0) {
                    enemy.health = enemy.maxHealth = enemy.maxHealth * data[5] / 100;
                }

                // For ids 20 to 22, column 6 reduced modulo 360 goes into gold.
                enemy.gold = data[6] % 360;
                break;
            case 23:
                enemy = this.stageMap.enemies.spawn(245760 * data[3] / 100, 327680 * data[4] / 100, null, this.getDriver(data[1]));
                enemy.velocityX = data[2];
                if (data[5] > 0) {
                    enemy.health = enemy.maxHealth = enemy.maxHealth * data[5] / 100;
                }

                // Id 23 also uses column 6 modulo 360 for velocityY and column 7 modulo 360 for
                // gold.
                enemy.velocityY = data[6] % 360;
                enemy.gold = data[7] % 360;
                break;
            case 30:
                enemy = this.stageMap.enemies.spawn(245760 * data[3] / 100, 327680 * data[4] / 100, null, this.getDriver(data[1]));
                enemy.velocityX = data[2];
                if (data[5] > 0) {
                    enemy.health = enemy.maxHealth = enemy.maxHealth * data[5] / 100;
                    return;
                }
                break;
            case 40:
                enemy = this.stageMap.enemies.spawn(245760 * data[3] / 100, 327680 * data[4] / 100, null, this.getDriver(data[1]));
                enemy.velocityX = data[2];
                if (data[5] > 0) {
                    enemy.health = enemy.maxHealth = enemy.maxHealth * data[5] / 100;
                    return;
                }
                break;
            case 50:
            case 51:
                enemy = this.stageMap.enemies.spawn(245760 * data[3] / 100, 327680 * data[4] / 100, null, this.getDriver(data[1]));
                enemy.velocityX = data[2];
                if (data[5] > 0) {
                    enemy.health = enemy.maxHealth = enemy.maxHealth * data[5] / 100;
                    return;
                }
                break;
            case 60:
                enemy = this.stageMap.enemies.spawn(245760 * data[3] / 100, 327680 * data[4] / 100, null, this.getDriver(data[1]));
                enemy.velocityX = data[2];
                if (data[5] > 0) {
                    enemy.health = enemy.maxHealth = enemy.maxHealth * data[5] / 100;
                    return;
                }
                break;
            case 90:
                // Event 90 sets the background scroll speed from column 2.
                this.background.scrollSpeed = data[2];
                break;
            case 91:
                // The story must have been loaded by a 91 row in preloadScript. Otherwise introLines
                // is null and updateIntro goes straight back to battle.
                this.introLines = this.stories[data[2]];
                this.introStep = 0;
                this.phase = 2;
                return;
            case 92:
                // Event 92 switches the player off when column 2 is 0 and on for any other value.
                if (data[2] == 0) {
                    this.player.enabled = false;
                    return;
                }
                this.player.enabled = true;
                return;
            case 93:
                ObjectList enemies = this.stageMap.enemies;

                // Before the boss enters, every object in the enemy list that is not flagged 3
                // gets flag 2.
                for (int i = enemies.count; i > 0; ) {
                    if (!enemies.items[--i].hasFlag(3)) {
                        enemies.items[i].addFlag(2);
                    }
                }

                // Column 2 selects the boss variant, matching the object that preloadScript built.
                switch (data[2]) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                        // Needs stageBoss to be the MultiPartBoss that preloadScript built for this variant.
                        MultiPartBoss level = (MultiPartBoss) this.stageBoss;

                        // The boss's parts are added to the enemy list before the boss itself.
                        for (int i = 0; i < level.enemies.length; ++i) {
                            this.stageMap.enemies.add(level.enemies[i]);
                        }

                        this.stageMap.enemies.add(this.stageBoss);
                        break;
                    case 1:
                        // Variant 1 builds its boss here, not in preloadScript: a plain object at
                        // x 122880, which is 50% of 245760, starting at y -30000, with driver 40,
                        // velocityX 4 and triple health.
                        this.stageBoss = new GameObject();
                        this.stageBoss.posX = 122880;
                        this.stageBoss.posY = -30000;
                        this.stageMap.enemies.add(this.stageBoss);
                        this.stageBoss.setBehavior(this.getDriver(40));
                        this.stageBoss.velocityX = 4;
                        this.stageBoss.health = this.stageBoss.maxHealth = this.stageBoss.maxHealth * 3;
                }
                break;
            case 94:
                // The event 94 object joins the players list, and updateBattle ends stage 0 when
                // it gets flag 3.
                this.enemyTarget = new GameObject();
                this.enemyTarget.setBehavior(new BombEntity((byte) 8, this.loader));
                this.stageMap.players.add(this.enemyTarget);
                break;
            case 95:
                // Event 95 sets the density from column 2 and has no effect on stages without the
                // front weather layer.
                if (this.frontWeather != null) {
                    this.frontWeather.setDensity(data[2]);
                }

        }

    }

    /**
     * An index past the table is logged and wrapped. Example: 20 with 17 rows gives 3. A skin is
     * built on first use from the image 300 + index, for example 303.png, and then returned from
     * the cache.
     */
    public final Animation getSkin(final int requested) {
        int index = requested;
        if (requested >= this.skins.length) {
            System.out.println("[GameCore.getSkin()] index out of bound :" + requested);
            index = requested % this.skins.length;
        }

        if (this.skins[index] == null) {
            final Image skin = this.loader.loadImage(new StringBuffer().append(300 + index).append(".png").toString());
            final int[] table = skinTable[index];
            final FrameImages frameImages = new FrameImages(skin, table[0], table[1]);
            this.skins[index] = new ImageSprite(frameImages, table[2], table[3], table[4], table[5]);
        }

        return this.skins[index];
    }

    /**
     * An id that does not fit makes the array grow to id + 10. Example: id 200 gives a length of
     * 210. An id with no case is logged and returns null; nothing is cached, so every later call
     * logs it again.
     */
    public final ObjectBehavior getDriver(final int id) {
        if (this.drivers.length <= id) {
            final ObjectBehavior[] grown = new ObjectBehavior[id + 10];
            System.arraycopy(this.drivers, 0, grown, 0, this.drivers.length);
            this.drivers = grown;
        }

        if (this.drivers[id] == null) {
            ActorBehavior driver = null;
            switch (id) {
                case 0:
                    driver = new TurretEnemy((byte) 0, loader);
                    break;
                case 1:
                    driver = new TurretEnemy((byte) 1, loader);
                    break;
                case 30:
                    driver = new ScrollingEnemyBehavior((byte) 0, loader);
                    break;
                case 20:
                    driver = new ShooterEnemy((byte) 0, loader);
                    break;
                case 21:
                    driver = new ShooterEnemy((byte) 1, loader);
                    break;
                case 22:
                    driver = new ShooterEnemy((byte) 2, loader);
                    break;
                case 23:
                    driver = new ShooterEnemy((byte) 3, loader);
                    break;
                case 5:
                    driver = new TurretEnemy((byte) 5, loader);
                    break;
                case 40:
                    driver = new EnemyBehavior((byte) 0, loader);
                    break;
                case 200:
                    driver = new PlayerItem((byte) 0, loader);
                    break;
                case 201:
                    driver = new PlayerItem((byte) 1, loader);
                    break;
                case 202:
                    driver = new PlayerItem((byte) 2, loader);
                    break;
                case 203:
                    driver = new PlayerItem((byte) 3, loader);
                    break;
                case 204:
                    driver = new PlayerItem((byte) 4, loader);
                    break;
                case 205:
                    driver = new PlayerItem((byte) 5, loader);
                    break;
                case 206:
                    driver = new PlayerItem((byte) 6, loader);
                    break;
                case 10:
                    driver = new EnemyController((byte) 0, loader);
                    break;
                case 11:
                    driver = new EnemyController((byte) 1, loader);
                    break;
                case 12:
                    driver = new EnemyController((byte) 2, loader);
                    break;
                case 60:
                    driver = new BankingEnemyBehavior((byte) 0, loader);
                    break;
                case 50:
                    driver = new BossBehavior((byte) 0, loader);
                    break;
                case 51:
                    driver = new BossBehavior((byte) 1, loader);
                    break;
                default:
                    break;
            }

            if (driver == null) {
                GameMIDlet.cout(new StringBuffer().append("[ScreenBattle.getUnitDriver()] The specified DriverID(").append(id).append(") is not defined.").toString());
            } else {
                this.drivers[id] = driver;
            }
        }
        return this.drivers[id];
    }

    private void updateOptions() {
        // With no popup open, the cursor rows are handled here; once the abandon popup is open,
        // only the popup is updated.
        SoundManager engine = SoundManager.getInstance();
        if (this.popup == null) {
            super.context = optionsMenu;
            if (menuCursor < 0) menuCursor = 0;
            if (menuCursor > 2) menuCursor = 2;
            if (GameMIDlet.canvas.consumeTapped(4100)) {
                // Adding 3 before the remainder keeps the result positive, so moving back from row
                // 0 wraps to row 2.
                menuCursor = (menuCursor + 3 - 1) % 3;
            } else if (GameMIDlet.canvas.consumeTapped(8448)) {
                menuCursor = (menuCursor + 1) % 3;
            } else if (GameMIDlet.canvas.consumeTapped(16400)) {
                // On row 0 this toggles sound and on row 1 it lowers the volume by 10; row 2 does
                // nothing for this mask.
                switch (menuCursor) {
                    case 0:
                        engine.setSoundOn(!engine.soundOn);
                        break;
                    case 1:
                        engine.setVolume(engine.volume - 10);
                    default:
                }
            } else if (GameMIDlet.canvas.consumeTapped(32832)) {
                switch (menuCursor) {
                    case 0:
                        engine.setSoundOn(!engine.soundOn);
                        break;
                    case 1:
                        engine.setVolume(engine.volume + 10);
                    default:
                }
            } else if (GameMIDlet.canvas.consumeTapped(196640)) {
                // This mask raises the volume on row 1 rather than lowering it, and on row 2 it
                // opens the abandon popup.
                switch (menuCursor) {
                    case 0:
                        engine.setSoundOn(!engine.soundOn);
                        break;
                    case 1:
                        engine.setVolume(engine.volume + 10);
                        break;
                    case 2:
                        this.popup = new DialogBox(10, 90, 220, 140, (byte) 1, GameText.ABANDON_MSG, new TiledFill(-1157627904));
                        break;
                    default:
                }
            } else if (GameMIDlet.canvas.consumeTapped(262144)) {
                // Leaving the menu saves the sound settings under the name acesound and returns to
                // battle.
                engine.save("acesound");
                super.context = null;
                phase = 1;
            }

            // playMusic is called on every menu frame while sound is on, so switching sound back
            // on restarts the stage track.
            if (engine.soundOn) {
                engine.playMusic(new StringBuffer().append("/data/s").append((midSuffixes)[this.stageIndex]).append(".mid").toString());
            }
        } else {
            super.context = popup;
            switch (popup.result) {
                // Result 1 leaves for the main menu, and result 2 closes the popup and keeps the
                // menu.
                case 1:
                    GameMIDlet.canvas.setScreen(new MenuScreen());
                    popup = null;
                    return;
                case 2:
                    popup = null;
                    return;
                default:
                    popup.tick();
            }
        }

    }

    // ===== 精灵创建方法 =====

    public static FrameImages makeSprite(byte type) {
        // Called from the BattleButton constructor. Variant 2 gets a one-pixel blank image, since
        // that button draws nothing of its own. Any other type returns null.
        switch (type) {
            case 0:
                return new FrameImages(ImageCache.loadImageAuto("/img/678.png"), 1, 1);
            case 1:
                return new FrameImages(ImageCache.loadImageAuto("/img/675.png"), 2, 1);
            case 2:
                return new FrameImages(Image.createImage(1, 1), 1, 1);
        }
        return null;
    }

    // ===== 输入处理 =====

    public final void onPause() {
        // Only a battle in progress is paused. Other phases keep their state when the application
        // is suspended.
        if (this.phase == 1) {
            this.phase = 19;
        }

    }

    public final void onKey(int key) {
        // Keys reach the popup only on the options screen, while it is open.
        switch (this.phase) {
            case 20:
                if (popup != null) {
                    popup.handleKey(key);
                }
                break;
            default:
        }

    }

    public final boolean pointerPressed(int x, int y) {
        switch (this.phase) {
            case 20:
                // Taps are taken only between x 40 and x 200 and inside one of three rows. A first
                // tap on a row selects it. A tap on the selected row 0 or row 2 sends key -5. A
                // tap on the selected row 1 lowers the volume by 10, wrapping below 0 to 100; for
                // example, 0 goes to 100.
                if (x <= 40 || x >= 200) {
                    break;
                }

                SoundManager engine = SoundManager.getInstance();
                if (y > 123 && y < 145) {
                    if (menuCursor == 0) {
                        GameMIDlet.canvas.keyPressed(-5);
                    } else {
                        menuCursor = 0;
                    }
                } else if (y > 149 && y < 171) {
                    if (menuCursor == 1) {
                        int value;
                        if ((value = engine.volume - 10) < 0) {
                            value = 100;
                        }
                        engine.setVolume(value);
                    } else {
                        menuCursor = 1;
                    }
                } else if (y > 175 && y < 197) {
                    if (menuCursor == 2) {
                        GameMIDlet.canvas.keyPressed(-5);
                    } else {
                        menuCursor = 2;
                    }
                } else {
                    break;
                }

                // A handled tap is reported as consumed, and every other case returns false.
                return true;
            default:
        }
        return false;
    }

    public final boolean pointerReleased(int x, int y) {
        // Releases and drags are never consumed by this screen.
        return false;
    }

    public final boolean pointerDragged(int x, int y) {
        return false;
    }

}
