// Stand-in for the outside client of the instrument's hardware control service (HCM).
package fr.hcm.client;

import fr.hcm.client.services.powerManagement.EnumPowerSaveMode;

public interface IHCMSystem
{
    void setPowerSaveMode(EnumPowerSaveMode mode);

    boolean isFullyInitialized();

    void terminateToggleApp();

    void terminate();
}
