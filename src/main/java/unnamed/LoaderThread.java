/*
 * Loads aircraft text, then upgrade text, then saved data, on its own thread.
 */
package unnamed;

public final class LoaderThread extends Thread
{
    public final void run()
    {
        GameText.initAircraft();
        GameText.initUpgrades();
        SaveData.loadAll();
    }
}
