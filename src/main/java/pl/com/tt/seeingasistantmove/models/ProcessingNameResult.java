/*
 * Result of processing a name: the resulting text and a flag saying whether it is an address, both
 * changeable after construction.
 */
package pl.com.tt.seeingasistantmove.models;

public class ProcessingNameResult {

    private boolean isAddress;

    private String name;

    public ProcessingNameResult(String name, boolean isAddress) {
        this.name = name;
        this.isAddress = isAddress;
    }

    public String getName() {
        return name;
    }

    public boolean isAddress() {
        return isAddress;
    }

    public void setAddress(boolean address) {
        isAddress = address;
    }

    public void setName(String name) {
        this.name = name;
    }
}
