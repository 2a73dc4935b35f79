/*
 * Plain holder for one item: byte id and type, label, description and four public int amounts,
 * filled by the constructor's arguments.
 */
package unnamed;

public final class ItemData {
    public byte id;
    public byte type;
    public String label;
    public String description;
    public int value;
    public int capacity;
    public int price;
    public int color;

    public ItemData(byte kind, byte level, String label, String description) {
        // Store the given info
        this.id = kind;
        this.type = level;
        this.label = label;
        this.description = description;

        // Reset the numeric values
        value = 0;
        
        // Color is never set here, so like these three it starts at 0.
        capacity = 0;
        
        price = 0;
    }
}
