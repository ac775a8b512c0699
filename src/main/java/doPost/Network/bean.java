package doPost.Network;

/** Hands a server reply from a task's background thread to its onPostExecute. */
public class bean {
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
