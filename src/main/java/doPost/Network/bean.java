package doPost.Network;

/** Hands a server reply from a task's background thread to its onPostExecute. */
public class bean {
    private String initialling;

    public String getInitialling() {
        return initialling;
    }

    public void setInitialling(String initialling) {
        this.initialling = initialling;
    }
}
