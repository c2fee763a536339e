/*
 * A mutable bean: every value is set one at a time through its setter and read back unchanged,
 * with no validation, parsing or defaults. All values except memoryLocationExist are Strings and
 * read null until set, so numeric quantities such as capacity, the widths and speed travel as text
 * in whatever form the caller stored. The class does not override equals or hashCode, so two
 * instances holding the same values still compare unequal.
 */
package com.velvera.ssm.redfish.memory;

/**
 * One memory module of the system, flattened from its Redfish Memory resource.
 */
public class PhysicalMemory {
    private String description;
    private String deviceLocator;
    private String manufacturer;
    private String serialNumber;
    private String partNumber;
    /**
     * Text, not a number: compare or sort it only after parsing, since "16384" sorts before "8192"
     * as a string.
     */
    private String capacity;
    /**
     * Data width and total width are stored separately; nothing here checks that the total is at
     * least the data width.
     */
    private String dataWidth;
    private String totalWidth;
    private String speed;
    private String memoryType;
    private String memoryDeviceType;
    /**
     * Primitive boolean, so it reads false until set and an unset value looks the same as an
     * explicit false.
     */
    private boolean memoryLocationExist;
    /**
     * Channel, memoryController, slot and socket are set independently of memoryLocationExist;
     * nothing here keeps them consistent with that flag.
     */
    private String channel;
    private String memoryController;
    private String slot;
    private String socket;
    /**
     * State and health are free text; no set of allowed values is enforced.
     */
    private String state;
    private String health;
    private String firmwareRevision;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDeviceLocator() {
        return deviceLocator;
    }

    public void setDeviceLocator(String deviceLocator) {
        this.deviceLocator = deviceLocator;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getDataWidth() {
        return dataWidth;
    }

    public void setDataWidth(String dataWidth) {
        this.dataWidth = dataWidth;
    }

    public String getTotalWidth() {
        return totalWidth;
    }

    public void setTotalWidth(String totalWidth) {
        this.totalWidth = totalWidth;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getMemoryType() {
        return memoryType;
    }

    public void setMemoryType(String memoryType) {
        this.memoryType = memoryType;
    }

    public String getMemoryDeviceType() {
        return memoryDeviceType;
    }

    public void setMemoryDeviceType(String memoryDeviceType) {
        this.memoryDeviceType = memoryDeviceType;
    }

    public boolean isMemoryLocationExist() {
        return memoryLocationExist;
    }

    public void setMemoryLocationExist(boolean memoryLocationExist) {
        this.memoryLocationExist = memoryLocationExist;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMemoryController() {
        return memoryController;
    }

    public void setMemoryController(String memoryController) {
        this.memoryController = memoryController;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getSocket() {
        return socket;
    }

    public void setSocket(String socket) {
        this.socket = socket;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public void setFirmwareRevision(String firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
    }
}
