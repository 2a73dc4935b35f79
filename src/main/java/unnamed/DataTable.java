/*
 * Holds game data in static tables: nine parallel five-entry arrays, where one id indexes the same
 * unit's name and stats in each, and a records array of ItemData that addRecord grows on demand.
 * setStats fills one unit slot, and addRecord creates one item per id.
 */
package unnamed;

public final class DataTable
{
    public static String[] names = new String[5];
    public static int[] attackPowers = new int[5];
    public static int[] armors = new int[5];
    public static int[] maxHealths = new int[5];
    public static int[] attackRanges = new int[5];
    public static int[] prices = new int[5];
    public static int[] attackRatings = new int[5];
    public static int[] defenseRatings = new int[5];
    public static int[] speedRatings = new int[5];
    public static ItemData[] records;

    /**
     * id must be 0 to 4 to fit the five-entry arrays; armors is not set here.
     */
    public static void setStats(int id, String name, int attackPower, int maxHealth, int attackRange, int price, int attackRating, int defenseRating, int speedRating) {
        DataTable.names[id] = name;
        DataTable.attackPowers[id] = attackPower;
        DataTable.maxHealths[id] = maxHealth;
        DataTable.attackRanges[id] = attackRange;
        DataTable.prices[id] = price;
        DataTable.attackRatings[id] = attackRating;
        DataTable.defenseRatings[id] = defenseRating;
        DataTable.speedRatings[id] = speedRating;
    }

    public static void addRecord(int id, String name, String detail, byte type, int value, int price) {
        if (records == null) {
            // Allocates ten slots past id, so ids below id + 10 need no further growth. For
            // example, a first call with id 3 gives length 13, and a later id 20 copies into a new
            // array of 30. Slots that are skipped over stay null.
            records = new ItemData[id + 10];
        } else if (id >= records.length) {
            ItemData[] copy = new ItemData[id + 10];
            System.arraycopy(records, 0, copy, 0, records.length);
            records = copy;
        }
        records[id] = new ItemData((byte)id, type, name, detail);
        records[id].value = value;
        records[id].price = price;
        records[id].capacity = 1;
    }
}
