package unnamed;

/**
 * Parallel static tables indexed by id.
 */
public final class DataTable
{
    public static String[] names = new String[5];
    public static int[] levels = new int[5];
    public static int[] costs = new int[5];
    public static int[] powers = new int[5];
    public static int[] durations = new int[5];
    public static int[] radii = new int[5];
    public static int[] delays = new int[5];
    public static int[] damages = new int[5];
    public static int[] scores = new int[5];
    public static ItemData[] records;

    /**
     * id must be 0 to 4 to fit the five-entry arrays; costs is not set here.
     */
    public static void setStats(int id, String name, int level, int power, int duration, int radius, int delay, int maxhp, int score) {
        DataTable.names[id] = name;
        DataTable.levels[id] = level;
        DataTable.powers[id] = power;
        DataTable.durations[id] = duration;
        DataTable.radii[id] = radius;
        DataTable.delays[id] = delay;
        DataTable.damages[id] = maxhp;
        DataTable.scores[id] = score;
    }

    /**
     * Grows records to id + 10 when id is past the end, keeping existing entries. A repeated id
     * replaces its record. id is cast to byte for ItemData, so values above 127 wrap.
     */
    public static void addRecord(int id, String name, String detail, byte type, int value, int price) {
        if (records == null) {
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
