// Stand-in for the ControlP5 GUI library, written from the room-scan sketch's calls alone: the event
// handed to the sketch's controlEvent when a control's value changes.
package controlP5;

public class ControlEvent {
  final Controller controller;

  ControlEvent(Controller controller) {
    this.controller = controller;
  }

  public Controller controller() {
    return controller;
  }
}
