// Stand-in for the outside client of the instrument's hardware control service (HCM).
package fr.hcm.client.services.powerManagement;

public enum EnumPowerSaveMode
{
    /** Everything powered. */
    PSM_None,
    /** Ultrasound powered off. */
    PSM_NoUS
}
