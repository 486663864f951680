// Stand-in for the server's model: a query of the server's log, by the object that logged.
package ch.dunes.model.client;

public class LogQuery {
    private String originatorId;

    public String getOriginatorId() {
        return originatorId;
    }

    public void setOriginatorId(String originatorId) {
        this.originatorId = originatorId;
    }
}
