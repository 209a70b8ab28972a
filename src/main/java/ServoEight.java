import processing.core.PApplet;
import processing.serial.Serial;

public class ServoEight extends PApplet{

Serial port; // Create object from Serial class 


int val; // servo index counter 
int PulseVal=0; 
int oldpulseval=0; 

int value=0; 
int xPos=0; 
int yPos=0; 
int xPosGraph=0; 
int yPosGraph=0; 
int XoldMouse=0; 

int ledval=0; 
int colLED=0; 

int[] oldServoPos=new int[8]; 
int[] ServoOn=new int[8]; 


public void setup() 
{ 

  size(450,425); 
  rectMode(CENTER); 
  noStroke(); 
  fill(0,102,153, 204); 
  background(0xffcccccc); // gray
  frameRate(10); 

  // Open the port that the board is connected to at 1200 bps 
  port = new Serial(this, "/dev/tty.usbserial-A4001IV5", 1200); 

  textFont(loadFont("AppleGothic-48.vlw"), 32); 

  val=0; 

  //servo stand markers
  rectMode(CORNER); 
  for (int x=50; x<440; x+=50) { 
    stroke(0); 
    fill(255); 
    rect(x-10, 50, 20, 255); 
    fill(0); 
    text(val, x-10, 40); 
    oldServoPos[val]=178; 
    ServoOn[val] =0; 
    stroke(255); 
    fill(0xffCCCCCC); 
    // Here (val+1)*50 equals x, so the marker sits 1 px inside its stand.
    rect((val+1)*50-9,oldServoPos[val],18,18);
    val++; 


    stroke(0); 
    fill(0xffFF0000); 
    rect(x-10,325,20,20); 
  } 

  //Update button
  fill(0xff999999); 
  rect(40,365,85,30); 

  fill(0); 
  textSize(18); 
  text("UPDATE", 42, 388); 

  stroke(255); 

} 

/**
 * Nothing is redrawn per frame; the mouse handlers do all painting.
 */
public void draw() 
{ 

} 


public void mouseMoved() { 
  if (overUpdateButton(mouseX, mouseY)) { 

    fill(0xffCCCCCC); 
    rect(40, 365, 85, 30); 

    fill(0); 
    textSize(18); 
    text("UPDATE", 42, 388); 

  } 
  else { 
    fill(0xff999999); 
    rect(40, 365, 85, 30); 

    fill(0); 
    textSize(18); 
    text("UPDATE", 42, 388); 
  } 
} 



public void mousePressed() { 
  // column of the servo under the mouse
  xPos=(int)ceil((mouseX+20)/50)-1;

  // Columns are 50 px apart. For example, mouseX 95 gives 115/50 = 2, minus 1, which is servo 1.
  if (xPos<0) xPos=0; 
  if (xPos>7) xPos=7; 

  if ((mouseY>325)&(mouseY<345)) { 
    stroke(0); 
    if (ServoOn[xPos]==0) { 
      ServoOn[xPos] =1; 
      fill(0xff009900); 

      rect((xPos+1)*50-10, 325, 20, 20); 


      stroke(255); 
      fill(0xffFFFF00); 

      rect((xPos+1)*50-9, oldServoPos[xPos], 18, 18); 
    } 
    else { 
      ServoOn[xPos] =0; 
      fill(0xffFF0000); 

      rect((xPos+1)*50-10, 325, 20, 20); 


      stroke(255); 
      fill(0xffCCCCCC); 

      rect((xPos+1)*50-9, oldServoPos[xPos], 18, 18); 
    } 
  } 
  //UPDATE button
  if (overUpdateButton(mouseX, mouseY)) { 
    UpdateServo(xPos,yPos);
  }
} 


public void mouseDragged() { 
  // mouse down and drag here 

  if ((mouseY<296)&(mouseY>59)) {
    // Drags move the column picked by the last press. The old marker is painted over in white, the
    // stand colour.
    stroke(255); 
    fill(255); 

    //clear servo
    rect((xPos+1)*50-9,oldServoPos[xPos],18,18); 

    //draw slider
    if (ServoOn[xPos]==1) {
      fill(0xffFFFF00);
    }
    else {
      fill(0xffCCCCCC);
    }
    rect((xPos+1)*50-9,mouseY-9,18,18); 

    //update oldServoPos 
    oldServoPos[xPos] = mouseY-9;
  }
}



public void mouseReleased() { 
  // mouse released here 
  if ((mouseY<296)&(mouseY>59)){
    if (ServoOn[xPos]==1) {
      UpdateServo(xPos,yPos); //updateServo
    }
  }
} 


public void circles(int x, int y) { 
  // draw a little ellipse centered at x,y 

  xPosGraph=x*50+25; 
  yPosGraph=y*50+25; // to handle graph stuff 
  ellipse(xPosGraph,yPosGraph,45,45); 

} 


public void UpdateServo(int x,int y) { 
  //send positions of active servos only
  val=0; 
  while (val<8) {        
    if (ServoOn[val]==1) { 
      port.write(0xff); // start byte 
      // Servos are addressed 8 to 15.
      port.write(val+8); // servo address
      // Sends the marker's top edge minus 50. Dragging keeps that edge between 51 and 286, so the
      // byte is 1 to 236 and never equals the 0xff start byte. The starting 178 sends 128.
      port.write(oldServoPos[val]-50);
      // Each three-byte frame takes about 25 ms at 1200 bps, so the pause keeps frames apart.
      delay(100); 
    } 
    val++; 
  } 
} 

public boolean overUpdateButton(int x, int y) { 
  //button
  if (mouseX>=40&&mouseX<=125 && mouseY>=365&&mouseY<=395) { 
    return true; 
  } 
  else { 
    return false; 
  } 
  //end button
} //end overUpdateButton
  static public void main(String[] args) {
    PApplet.main(new String[] { "ServoEight" });
  }
}
