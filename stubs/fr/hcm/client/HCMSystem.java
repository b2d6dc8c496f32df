// Stand-in for the outside client of the instrument's hardware control service (HCM): there is no
// service here, so it keeps the power save mode it is set to and prints it.
package fr.hcm.client;

import fr.hcm.client.services.powerManagement.EnumPowerSaveMode;

public class HCMSystem implements IHCMSystem
{
    private EnumPowerSaveMode powerSaveMode;
    private boolean fullyInitialized = true;

    @Override
    public void setPowerSaveMode(final EnumPowerSaveMode mode)
    {
        powerSaveMode = mode;
        System.out.println("HCM power save mode: " + powerSaveMode);
    }

    @Override
    public boolean isFullyInitialized()
    {
        return fullyInitialized;
    }

    @Override
    public void terminateToggleApp()
    {
    }

    @Override
    public void terminate()
    {
        fullyInitialized = false;
    }
}
