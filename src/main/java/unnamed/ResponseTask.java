/*
 * Runnable that hands a stored response string to UpdateChecker.handleResponse, with null and
 * false as the other arguments.
 */
package unnamed;

class ResponseTask implements Runnable {
    private String response;
    
    public ResponseTask(String response) {
        super();
        final String response2 = response;
        this.response = response2;
    }
    
    // Overridden.
    public void run() {
        UpdateChecker.handleResponse(this.response, null, false);
    }
}
