/*
 * Stand-in for the Nammu library (pl.tajchert.nammu), which no registry serves: the answer to one
 * permission request.
 */
package pl.tajchert.nammu;

public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
