/*
 * Checks the AP_rain applet while it runs inside an AppletViewer frame. JUnit builds a fresh
 * viewer and applet for each test from the field initializers. open hosts the applet, which runs
 * init and then start, and close stops it and disposes the frame. Tests read the applet's fields
 * directly and poll changing state through within, because the runner thread redraws on its own
 * schedule.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.image.PixelGrabber;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AP_rainTest {
	
	AppletViewer viewer = new AppletViewer();
	AP_rain applet = new AP_rain();
	
	@Before
	public void open(){
		viewer.host(applet);
	}
	
	@After
	public void close(){
		applet.stop();
		viewer.dispose();
	}
	
	
	
	@Test
	public void initGrabsThePictureFromTheCodeBase(){
		/* img1.jpg is #3c3c50 */
		for(int i : new int[]{0,applet.imgw*applet.imgh-1}){
			// Red, green and blue are unpacked from the packed int by shifts, and the delta of 2
			// lets the decoded JPEG colour be off by a little.
			assertEquals(0x3c,(applet.pixel[i] >> 16) & 0xff,2);
			assertEquals(0x3c,(applet.pixel[i] >> 8) & 0xff,2);
			assertEquals(0x50,applet.pixel[i] & 0xff,2);
		}
	}
	
	@Test
	public void rainDrawsStreaksOverThePicture(){
		/* a streak changes pixels one above another; a burst changes them all */
		assertTrue(within(() -> {
			int changed = 0, streak = 0;
			// Counts down from the last index and stops at imgw, so the first row is skipped and
			// i-imgw never goes negative.
			for(int i=applet.imgw*applet.imgh;--i>=applet.imgw;){
				if(applet.new_pixel[i] != applet.pixel[i]){
					changed++;
					if(applet.new_pixel[i-applet.imgw] != applet.pixel[i-applet.imgw]) streak++;
				}
			}
			// A burst fails the half-image limit, and a frame with no changed pixel directly above
			// another fails the streak check.
			return streak > 0 && changed < applet.imgw*applet.imgh/2;
		}));
	}
	
	@Test
	public void compareStepsTowardTheTargetAndClamps(){
		// The first argument steps toward the second by the third, so 200 goes to 190 and 100 to
		// 110. A step that would pass the target ends on it, as with 55 to 60, and results are
		// held to 0..255.
		assertEquals(190,applet.compare(200,100,10));
		assertEquals(110,applet.compare(100,200,10));
		assertEquals(100,applet.compare(100,100,10));
		assertEquals(60,applet.compare(55,60,10));
		assertEquals(60,applet.compare(65,60,10));
		assertEquals(255,applet.compare(300,300,10));
		assertEquals(0,applet.compare(-5,-5,10));
	}
	
	@Test
	public void logoShowsWhileThePointerIsOver(){
		mouse(MouseEvent.MOUSE_ENTERED);
		assertTrue(within(this::logoDrawn));
		mouse(MouseEvent.MOUSE_EXITED);
		assertTrue(within(() -> !logoDrawn()));
	}
	
	@Test
	public void movingThePointerSetsTheStatusLine(){
		mouse(MouseEvent.MOUSE_MOVED);
		assertEquals("Visit our applet at www.rainapplet.example",viewer.status.getText());
	}
	
	@Test
	public void stopEndsTheAnimationAndStartRestartsIt() throws InterruptedException {
		Thread first = applet.runner;
		applet.stop();
		// join waits at most two seconds, so a thread that keeps running fails the next assertion
		// instead of hanging the test.
		first.join(2000);
		assertFalse(first.isAlive());
		applet.start();
		assertNotSame(first,applet.runner);
		assertTrue(applet.runner.isAlive());
	}
	
	
	
	void mouse(int id){
		applet.dispatchEvent(new MouseEvent(applet,id,System.currentTimeMillis(),0,150,150,0,false));
	}
	
	/* blue outline pixels in the workspace around the logo's start at (140,295) */
	boolean logoDrawn(){
		// The 40x16 grab at (130,284) covers (140,295). An interrupted grab leaves pix zeroed,
		// which reads as no logo.
		int w = 40, h = 16;
		int pix[] = new int[w*h];
		try{
			new PixelGrabber(applet.workspace,130,284,w,h,pix,0,w).grabPixels();
		}catch(InterruptedException e){
		}
		for(int p : pix){
			if(p == 0xff0000ff) return true;
		}
		return false;
	}
	
	boolean within(BooleanSupplier condition){
		// The condition is checked before each pause, up to 100 times, so one that is already true
		// returns at once.
		for(int tries=100;--tries>=0;){
			if(condition.getAsBoolean()) return true;
			applet.pause(50);
		}
		return false;
	}
}
