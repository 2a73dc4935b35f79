/*
 * Global switches and fixed stage tables. skipToDevMenu is read when the main menu initialises
 * and, when true, makes it open on the list menu instead of the title. The other flags start
 * false.
 */
package unnamed;

public final class StageData
{
    public static boolean flagA = false;
    public static boolean skipToDevMenu = false;
    public static boolean flagC = false;
    public static boolean flagD = false;
    public static boolean flagE = false;
    public static boolean flagF = false;
    /**
     * Three rows of four values whose last value rises 2, 5, 10; routesB carries the same 2, 5 and
     * 10 in its second column.
     */
    public static final int[][] routesA = {
        {0, 1, 0, 2}, 
        {0, 1, 0, 5}, 
        {0, 1, 1, 10}};
    public static final int[][] routesB = {
        {0, 2, 1, 0}, 
        {0, 5, 1, 0}, 
        {0, 10, 0, 1}};
    
    public StageData() {}
    
    static
    {
        // Builds an 11 by 5 string table in which columns 1 and 2 of rows 1 to 10 hold N_1 and N_2
        // labels. Several rows repeat an earlier row's label, such as row 2 with 1_2 and rows 4
        // and 5 with 3_1.
        String[][] arrayOfString;
        (arrayOfString = new String[11][5])[0][0] = (arrayOfString[0][1] = arrayOfString[0][2] = arrayOfString[0][3] = arrayOfString[0][4] = "");
        arrayOfString[1][0] = (arrayOfString[1][3] = arrayOfString[1][4] = "");
        arrayOfString[1][1] = "1_1";
        arrayOfString[1][2] = "1_2";
        arrayOfString[2][0] = (arrayOfString[2][3] = arrayOfString[2][4] = "");
        arrayOfString[2][1] = "2_1";
        arrayOfString[2][2] = "1_2";
        arrayOfString[3][0] = (arrayOfString[3][3] = arrayOfString[3][4] = "");
        arrayOfString[3][1] = "3_1";
        arrayOfString[3][2] = "3_2";
        arrayOfString[4][0] = (arrayOfString[4][3] = arrayOfString[4][4] = "");
        arrayOfString[4][1] = "3_1";
        arrayOfString[4][2] = "4_2";
        arrayOfString[5][0] = (arrayOfString[5][3] = arrayOfString[5][4] = "");
        arrayOfString[5][1] = "3_1";
        arrayOfString[5][2] = "5_2";
        arrayOfString[6][0] = (arrayOfString[6][3] = arrayOfString[6][4] = "");
        arrayOfString[6][1] = "6_1";
        arrayOfString[6][2] = "5_2";
        arrayOfString[7][0] = (arrayOfString[7][3] = arrayOfString[7][4] = "");
        arrayOfString[7][1] = "7_1";
        arrayOfString[7][2] = "7_2";
        arrayOfString[8][0] = (arrayOfString[8][3] = arrayOfString[8][4] = "");
        arrayOfString[8][1] = "8_1";
        arrayOfString[8][2] = "7_2";
        arrayOfString[9][0] = (arrayOfString[9][3] = arrayOfString[9][4] = "");
        arrayOfString[9][1] = "9_1";
        arrayOfString[9][2] = "9_2";
        arrayOfString[10][0] = (arrayOfString[10][3] = arrayOfString[10][4] = "");
        arrayOfString[10][1] = "10_1";
        arrayOfString[10][2] = "9_2";
    }
}
