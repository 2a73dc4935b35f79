/*
 * A scrolling list of shop entries whose reportSelection turns the highlighted entry into a popup
 * on the owning EquipmentScreen. It first checks the default save's score against the record's
 * price, then builds either a yes/no confirmation or a one-button message. It writes the owner's
 * shopPopup and state directly and leaves the purchase itself to the owner's state 4 tick.
 */
package unnamed;

public final class ShopListMenu extends ScrollList
{

    /**
     * The shop screen whose itemList, shopPopup and state this list reads and sets.
     */
    private final EquipmentScreen owner;

    public ShopListMenu(final EquipmentScreen owner, final SlotList shopList, final int x, final int y, final int width, final int height) 
    {
        // Passes the owner's dimPanel to ScrollList, so the owner must create dimPanel before this
        // constructor runs.
        super(shopList, x, y, width, height, owner.dimPanel);
        this.owner = owner;
    }
    
    public final void reportSelection() 
    {
        // The selection is read through owner.itemList rather than through this object, so this
        // instance is expected to be the owner's itemList.
        if (SaveData.getDefault().score < DataTable.records[this.owner.itemList.getSelectedEntry()[0]].price) 
        {
            this.owner.shopPopup = new DialogBox(30, 120, 180, 80, (byte) 2, new String[] {"没有足够的金钱"}, this.owner.dimPanel);
            this.owner.state = 6;
            return;
        }        
        final ItemData item = DataTable.records[this.owner.itemList.getSelectedEntry()[0]];
        final SaveData save = SaveData.getDefault();
        // State 4 is set before the popup is built; the max-level case below then overrides it
        // with 6.
        this.owner.state = 4;
        switch (item.type) 
        {
            case 1:
                if (save.craftLevels[save.kind] < 3) 
                {
                    this.owner.shopPopup = new DialogBox(30, 100, 180, 120, (byte) 1, GameText.UPGRADE_CONFIRM, this.owner.dimPanel);
                    return;
                }
                this.owner.shopPopup = new DialogBox(30, 120, 180, 80, (byte) 2, GameText.MAX_LEVEL_MSG, this.owner.dimPanel);
                this.owner.state = 6;
                return;
                
            case 2:
                String[] lines;
                // An id of 10 or more counts as an equipped missile, so the four-line popup names
                // it as the one being replaced; a lower id gets the three-line add message. The
                // support case uses 20 the same way.
                if (save.missileIds[save.kind] >= 10) 
                {
                    lines = new String[4];
                    lines[0] = new StringBuffer().append("把").append(DataTable.records[save.missileIds[save.kind]].label).toString();
                    lines[1] = new StringBuffer().append("替换成").append(item.label).toString();
                    lines[2] = "";
                    lines[3] = "真的要购买吗？";
                } 
                else 
                {
                    lines = new String[3];
                    lines[0] = new StringBuffer().append("将加装").append(item.label).toString();
                    lines[1] = "";
                    lines[2] = "真的要购买吗？";
                }
                this.owner.shopPopup = new DialogBox(30, 100, 180, 120, (byte) 1, lines, this.owner.dimPanel);
                return;
            case 3:
                String[] lines2;
                if (save.supportIds[save.kind] >= 20) 
                {
                    lines2 = new String[4];
                    lines2[0] = new StringBuffer().append("把").append(DataTable.records[save.supportIds[save.kind]].label).toString();
                    lines2[1] = new StringBuffer().append("替换成").append(item.label).toString();
                    lines2[2] = "";
                    lines2[3] = "真的要购买吗？";
                } 
                else 
                {
                    lines2 = new String[3];
                    lines2[0] = new StringBuffer().append("将加装").append(item.label).toString();
                    lines2[1] = "";
                    lines2[2] = "真的要购买吗？";
                }
                this.owner.shopPopup = new DialogBox(30, 100, 180, 120, (byte) 1, lines2, this.owner.dimPanel);
                return;
        }
    }
}
