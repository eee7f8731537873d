package event;

/**
 * The frame on the frame tool's preview changed; the frame pages refresh their checks. Posted on
 * the app bus; carries no data.
 */
public class FrameChangedEvent {
}
