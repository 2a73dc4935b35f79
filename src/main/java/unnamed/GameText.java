/*
 * Holds the game's fixed Chinese text: menu labels, help and credit lines, item and skill names,
 * dialog prompts and short scripts. It also has two set-up methods that push fighter stats and
 * shop records into DataTable. All members are static, so callers index the arrays directly. The
 * two init methods only write into DataTable and return nothing.
 */
package unnamed;

// 游戏剧本
public final class GameText {

	// 语言标签
	public static final String[] SOUND_OPTIONS = { "声音", "开", "关" }; // 声音设置

	public static final String[] PROGRESS_MESSAGES = { "执行后当前的游戏", "进度会完全消失",
			"你只能重新开始游戏", "继续执行吗？" }; // 进度清除警告

	public static final String[] MENU_ITEMS = { "开始战斗（NUM_1）", "进入基地(NUM_3)",
			"选择章节(NUM_7)", "选择关卡(NUM_9)", "播放片尾", "返回菜单" }; // 开发菜单

	public static final String[][] HELP_TEXT = {
			
			{
				// 游戏简介
				"本作是一款射击类游戏，在传统射击的基础上加入了丰富的任务系统，玩家需要根据剧情完成指定任务，并可以从中了解任务之间的关系。",
			},

			{ "操作：", "方向键（或2468）：移动", "数字键0：放宝", "左软键：确定，暂停",
					"右软键：取消，菜单" } 
			
	}; // 帮助信息
	
	public static final String[][] CREDITS =  
	{
		{
		
			// 开发商信息
			"开发商：示例游戏工作室", "中国大陆地区由示例发行公司",	"独家发行",
			"Powered by EXAMPLE", "客服电话：", "000-00000000" },
		
			// E-mail
		{       
			"客服Email：", "support@publisher.example" }
	};
	
	// 基地
	public static final String[] HANGAR_MENU = { "机 库", "武器库", "空指所" };
	public static final String[] UPGRADE_CONFIRM = { "确定要升级吗？" };	
	public static final String[] UPGRADE_DONE = { "战机的等级提升了" };	
	public static final String[] MAX_LEVEL_MSG = { "已经达到最高等级" };
	public static final String[] SKILL_NAMES = { "隐秘任务", "空中堡垒", "粒子风暴", "赤色黎明", "凯歌" };	
	/**
	 * Indexed by PlayerItem type. PlayerItem shows these names after pickup for types 1 to 6,
	 * while a coin shows its value instead of entry 0.
	 */
	public static final String[] ITEM_NAMES = { "金币", "武器强化", "完全恢复", "援助增加", "消除敌弹",  "短暂强化", "生命恢复" };
	
	public static final String[] ABANDON_MSG  = { "你想要放弃关卡", "回到主菜单吗？" };
	public static final String[] FAIL_MSG     = { "任务失败", "重新开始本关？" };
	public static final String[] PAUSE_MSG    = { "游戏暂停", "按任意键继续游戏" };
	
	public static final String[] PLAYER_LABELS = { "1P", "2P", "2P", "指挥官", "虾米", "赌徒" };	
	public static final String[] DICE_TAUNTS = { "我的比你的大", "我的比你的小" };
	public static final String[] GAMBLE_REPLY = { "再来一次！", "我不赌了。" };	
	public static final String[] GAMBLE_RESULTS = { "你赢了！", "获得了金钱", "你输了！", "失去了金钱" };	
	
	// 停机坪的剧情脚本
	public static final String[][] SCRIPT_HANGAR = {
		{	"SAY", "3", "0", "没有选择战机，你是无法出战的。" },
		{	"SAY", "3", "0", "[C=9999FF]从基地俯瞰视图选择[C=FF1111]机库[C=9999FF]，可以进行战机的选择。" },
		{	"GOTO", "0", "2" }
	};
	
	/**
	 * Each script row starts with a command word, SAY or GOTO, followed by its arguments, all
	 * stored as strings, so whatever reads them must parse the numbers.
	 */
	public static final String[][] SCRIPT_LOW_FUNDS = {
		{	"SAY", "-1", "0", "[C=9999FF]持有金不足。" },
		{	"GOTO", "0", "2" }
	};
		
	public static final String[][] SCRIPT_BET = {
		{	"SAY", "5", "0", "要赌钱，你至少带来1000元" },
		{	"GOTO", "0", "2" }
	};

	/**
	 * Builds a new array on every call; a cost of 5000 gives the middle line "开启机体需要5000金钱".
	 */
	public static final String[] getAircraftUnlockMessage(int cost) {
		return new String[] { "机体未开启！", "开启机体需要" + cost + "金钱",
				"是否开启？" };
	}
	
	public static void initAircraft() {
		
		// Fills slots 0 to 4, the same range FighterSkin accepts as fighterType.
		DataTable.setStats(0, "P-51", 200, 360, 6750, 1500, 4, 4, 6);
		DataTable.setStats(1, "M-74", 300, 540, 10500, 2200, 6, 6, 8);
		DataTable.setStats(2, "P-38", 200, 600, 9000, 2600, 5, 10, 6);
		DataTable.setStats(3, "ME-262", 300, 480, 10500, 3000, 7, 8, 8);
		DataTable.setStats(4, "P-60A", 200, 400, 8250, 1500, 5, 5, 4);	
	}

	public static void initUpgrades() {
		
		// Records fall into three groups by id: 0, 10 to 12, and 20 to 22. Each group has its own
		// byte category (1, 2 or 3) and a shared last value, and the fifth argument repeats the
		// id.
		DataTable.addRecord(0, "等级提升", "使当前战机提升一个星级。", (byte) 1, 0, 900);
		
		DataTable.addRecord(10, "毒刺", "缓慢、高攻击力型导弹武器。", (byte) 2, 10, 500);
		DataTable.addRecord(11, "虎牙", "急速、攻击距离近的导弹武器。", (byte) 2, 11, 500);
		DataTable.addRecord(12, "黄蜂", "快速、集中型导弹武器。", (byte) 2, 12, 500);
	  	
		DataTable.addRecord(20, "支援", "广范围型援助。", (byte) 3, 20, 700);
		DataTable.addRecord(21, "粒子束", "集中型援助。", (byte) 3, 21, 700);
		DataTable.addRecord(22, "雷暴", "附加火力型援助。", (byte) 3, 22, 700);
	}

}
