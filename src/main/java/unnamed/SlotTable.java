/*
 * Holds shared static tables: five slots described by parallel arrays indexed by slot number, and
 * 30 items with name, description and price. setSlot and setItem write one index across their
 * arrays; an index outside 0 to 4 or 0 to 29 throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

public final class SlotTable
{
    public static String[] slotNames = new String[5];
    public static int[] slotIds = new int[5];
    public static int[] slotLevels = new int[5];
    public static int[] slotScores = new int[5];
    public static int[] slotTimes = new int[5];
    public static int[] slotHealth = new int[5];
    public static int[] slotAttack = new int[5];
    public static int[] slotDefense = new int[5];
    public static int[] slotSpeed = new int[5];
    public static String[] itemNames = new String[30];
    public static String[] itemDescriptions = new String[30];
    public static int[] itemPrices = new int[30];
    
    public SlotTable() {}
    
    
    /**
     * Writes every slot array at that index except slotLevels.
     */
    public static void setSlot(int slot, String name, int id, int score, int time, int health, int attack, int defense, int speed)
    {
        slotNames[slot] = name;
        slotIds[slot] = id;
        slotScores[slot] = score;
        slotTimes[slot] = time;
        slotHealth[slot] = health;
        slotAttack[slot] = attack;
        slotDefense[slot] = defense;
        slotSpeed[slot] = speed;
    }
    
    public static void setItem(int slot, String name, String description, int price)
    {
        itemNames[slot] = name;
        itemDescriptions[slot] = description;
        itemPrices[slot] = price;
    }
}
