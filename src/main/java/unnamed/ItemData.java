package unnamed;

/**
 * Plain data record. value, count and flags always start at zero, and the strings are kept as
 * passed.
 */
public final class ItemData {
    public byte kind;
    public byte level;
    public String label;
    public String description;
    public int value;
    public int count;
    public int flags;
    public int color;

    public ItemData(byte kind, byte level, String label, String description) {
        // Store the given info
        this.kind = kind;
        this.level = level;
        this.label = label;
        this.description = description;

        // Reset the numeric values
        value = 0;
        
        count = 0;
        
        flags = 0;
    }
}
