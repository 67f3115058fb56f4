/*
 * Holds one lookup result with a geometry, a map string, a status and a words string, all
 * readable; only geometry and status have setters.
 */
package pl.com.tt.seeingasistantmove.models.w3w;

public class W3WResponse {
    private W3WGeometry geometry;
    private String map;
    private W3WStatus status;
    private String words;

    public W3WGeometry getGeometry() {
        return geometry;
    }

    public String getMap() {
        return map;
    }

    public W3WStatus getStatus() {
        return status;
    }

    public String getWords() {
        return words;
    }

    public void setGeometry(W3WGeometry geometry) {
        this.geometry = geometry;
    }

    public void setStatus(W3WStatus status) {
        this.status = status;
    }
}
