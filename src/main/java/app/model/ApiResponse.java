/*
 * Read-only holder for a server reply's status and details strings.
 */
package app.model;

public class ApiResponse {
    private String status;
    private String details;

    public String getStatus() {
        return status;
    }

    public String getDetails() {
        return details;
    }
}
