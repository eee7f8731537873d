package media;

/** Posted when the answer to a request for access to the pictures came back. */
public class ImagePermissionEvent {
}
