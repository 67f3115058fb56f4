/*
 * Holds two strings fixed at construction and returns them through plain getters; nothing else is
 * stored.
 */
package app.dropbox;

public class FilePair {

    private String first;
    private String second;

    public FilePair(String first, String second) {
        this.first = first;
        this.second = second;

    }

    public String getSecond(){
        return second;
    }

    public String getFirst(){
        return first;
    }
}
