/*
 * Runs a servo control sketch against a Python stub board and checks screen pixels and the lines
 * the stub prints. The stub's output is read through one shared reader. The mouse helper posts
 * synthetic events into the running sketch and then waits, so that a frame can react before pixels
 * are read. The tests run in name order and share one sketch, so each test clicks its servos again
 * at the end to restore the red, untoggled state that later tests expect.
 */
import static org.junit.Assert.assertEquals;
import static processing.event.MouseEvent.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import processing.core.PApplet;
import processing.event.MouseEvent;

/** Drives the running sketch against stubs/board.py; test1Start runs first, on the panel as setup drew it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServoEightTest {
  /**
   * These are full ARGB values, so they compare directly with the ints returned by get().
   */
  static final int WHITE = 0xffFFFFFF, GREY = 0xffCCCCCC, RED = 0xffFF0000, GREEN = 0xff009900, YELLOW = 0xffFFFF00, BUTTON = 0xff999999;
  static Process board;
  static BufferedReader lines;
  static ServoEight sketch = new ServoEight();

  @BeforeClass
  public static void start() throws Exception {
    board = new ProcessBuilder("python3", "stubs/board.py").start();
    lines = new BufferedReader(new InputStreamReader(board.getInputStream()));
    // Consumes the stub's first output line before the sketch runs, so that sent() only sees lines
    // printed later.
    lines.readLine();
    PApplet.runSketch(new String[] { "ServoEight" }, sketch);
    while (sketch.frameCount < 2) Thread.sleep(50);
  }

  @AfterClass
  public static void stop() {
    board.destroy();
  }

  /**
   * The 300 ms pause lets the sketch handle the event before the caller checks pixels.
   */
  static void mouse(int action, int x, int y) throws Exception {
    sketch.postEvent(new MouseEvent(null, 0, action, 0, x, y, PApplet.LEFT, 1));
    Thread.sleep(300);
  }

  /**
   * Servo n is pressed at x = (n+1)*50, so servo 0 is at 50 and servo 7 at 400, on the toggle row
   * y = 335.
   */
  static void click(int servo) throws Exception {
    mouse(PRESS, (servo + 1) * 50, 335);
  }

  /**
   * Waits for the stub's output, then reads only the lines already buffered, so an empty list
   * means nothing was printed.
   */
  static List<String> sent() throws Exception {
    Thread.sleep(500);
    List<String> sent = new ArrayList<>();
    while (lines.ready()) sent.add(lines.readLine());
    return sent;
  }

  @Test
  public void test1Start() {
    for (int x = 50; x <= 400; x += 50) {
      assertEquals(WHITE, sketch.get(x, 100));
      assertEquals(GREY, sketch.get(x, 187));
      assertEquals(RED, sketch.get(x, 335));
    }
    assertEquals(BUTTON, sketch.get(120, 368));
  }

  @Test
  public void test2Toggle() throws Exception {
    click(1);
    assertEquals(GREEN, sketch.get(100, 335));
    assertEquals(YELLOW, sketch.get(100, 187));
    click(1);
    assertEquals(RED, sketch.get(100, 335));
    assertEquals(GREY, sketch.get(100, 187));
    // Pressing 40 px right of servo 7's toggle still switches it.
    mouse(PRESS, 440, 335);
    assertEquals(GREEN, sketch.get(400, 335));
    click(7);
  }

  @Test
  public void test3Drag() throws Exception {
    mouse(PRESS, 150, 187);
    mouse(DRAG, 150, 100);
    assertEquals(GREY, sketch.get(150, 100));
    assertEquals(WHITE, sketch.get(150, 187));
    mouse(DRAG, 150, 40);
    assertEquals(GREY, sketch.get(150, 100));
    mouse(RELEASE, 150, 40);
  }

  @Test
  public void test4Release() throws Exception {
    click(4);
    click(5);
    mouse(PRESS, 250, 187);
    mouse(DRAG, 250, 100);
    mouse(RELEASE, 250, 100);
    // With servos 4 and 5 on, dragging servo 4 reports position 41 for it and 128 for servo 5.
    assertEquals(Arrays.asList("servo 4 position 41", "servo 5 position 128"), sent());
    mouse(PRESS, 250, 100);
    mouse(DRAG, 250, 40);
    mouse(RELEASE, 250, 40);
    mouse(PRESS, 150, 187);
    mouse(DRAG, 150, 100);
    mouse(RELEASE, 150, 100);
    // The second drag on servo 4 and the drag on servo 2, which is off, produce no lines.
    assertEquals(Arrays.asList(), sent());
    click(4);
    click(5);
  }

  @Test
  public void test5Update() throws Exception {
    // Hovering over the button turns it grey, and moving away restores it.
    mouse(MOVE, 80, 380);
    assertEquals(GREY, sketch.get(120, 368));
    mouse(MOVE, 300, 400);
    assertEquals(BUTTON, sketch.get(120, 368));
    click(6);
    mouse(PRESS, 80, 380);
    assertEquals(Arrays.asList("servo 6 position 128"), sent());
    click(6);
  }

  @Test
  public void test6Circles() {
    sketch.fill(0xff0000FF);
    sketch.circles(8, 7);
    assertEquals(0xff0000FF, sketch.get(425, 375));
    assertEquals(0xff0000FF, sketch.get(445, 375));
    assertEquals(GREY, sketch.get(449, 375));
  }
}
