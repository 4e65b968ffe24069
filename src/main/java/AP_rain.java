/*
 * Animates rain over a 300x300 picture. init loads the image, copies its pixels into a working
 * buffer wrapped by a MemoryImageSource, and creates an offscreen image. A background thread loops
 * until stop clears runner. Each pass it marks grey spots in the buffer, sometimes brightens the
 * whole buffer and draws a streak, then eases each channel back toward the original pixels,
 * rebuilds the image and repaints. update draws that image, plus a caption while the mouse is
 * inside, offscreen before copying to the screen.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class AP_rain extends Applet
implements Runnable,MouseListener,MouseMotionListener {
	
	Image img;
	MemoryImageSource MIS;
	PixelGrabber pg;
	/**
	 * pixel keeps the untouched picture in row-major order (index y*imgw+x), while new_pixel is
	 * the frame buffer that MIS reads from.
	 */
	int pixel[],new_pixel[];	
	final int imgw = 300;	
	final int imgh = 300;
	boolean lighten = false;
	boolean showlogo = false;
	MediaTracker tracker;
	Thread runner;
	Image workspace;
	Graphics offscreen;
	
	
	
	public void init() {
		
		tracker = new MediaTracker(this);

		/* load image + wait */
		img = getImage(getCodeBase(), "img1.jpg");
		tracker.addImage(img,0);
		try{
			tracker.waitForAll();         
		}catch(InterruptedException e){
		}
		
		/* grab pixels */
		pixel = new int[imgw*imgh];
		new_pixel = new int[imgw*imgh];
		// Copies the top-left imgw by imgh region into pixel, with a scan width of imgw per row.
		pg = new PixelGrabber(img.getSource(),0,0,imgw,imgh,pixel,0,imgw);
		try{
			pg.grabPixels();
		}catch(InterruptedException e){
		}
		/* create new img + map */
		for(int i=imgw*imgh;--i>=0;){
			new_pixel[i] = pixel[i];
		}	
		MIS = new MemoryImageSource(imgw,imgh,new_pixel,0,imgw);
		img = createImage(MIS);
		
		/* create workspace */
		workspace = createImage(getSize().width,getSize().height);
		offscreen = workspace.getGraphics();
		
		/* listening mouse */
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	
	
	
	public void start(){
		if(runner == null){
			runner = new Thread(this);
			runner.start();
		}
	}
	public void pause(int time){
		try{
			Thread.sleep(time);
		}catch(InterruptedException e){
		}
	}
	public void stop(){
		// Clearing runner ends the loop in run after its current pass, since run keeps going only
		// while runner is its own thread.
		if(runner != null){
			runner = null;
		}
	}
	
	/* mouse */
	public void mouseExited(MouseEvent e){
		showlogo = false;
	}
	public void mouseEntered(MouseEvent e){
		showlogo = true;
	}
	public void mouseClicked(MouseEvent e){}
	public void mousePressed(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}	
	public void mouseMoved(MouseEvent e){
		showStatus("Visit our applet at www.rainapplet.example");
	}
	public void mouseDragged(MouseEvent e){}
	
	
		
	
	public void run(){
		Thread current = Thread.currentThread();
		int x1,x2;			

		while(runner == current){
			
			/* dark spots, shadows */
			x1 = 30000+rnd(60000);
			for(int i=10;--i>=0;){
				for(int j=8;--j>=0;){
					// Subtracting imgw*i*j moves i*j rows up in the same column, and the modulo
					// and sign flip keep the index inside 0..89999; for example, x1=30001, i=9,
					// j=7 gives 11101.
					x2 = (x1-imgw*i*j)%(imgw*imgh);
					if(x2<0) x2*=-1;
					new_pixel[x2] = 0xff9b9b9b;
				}
			}
			
			/* light spots, highlights */
			x1 = 30000+rnd(60000);
			for(int i=8;--i>=0;){
				for(int j=5;--j>=0;){
					x2 = (x1-imgw*i*j)%(imgw*imgh);
					if(x2<0) x2*=-1;
					new_pixel[x2] = 0xffc8c8c8;
				}
			}
			
			/* total brightness burst */
			if(rnd(50) == 5){
				for(int i=imgw*imgh;--i>=0;){
					int r = (new_pixel[i] & 0x00ff0000) >> 16;
					int g = (new_pixel[i] & 0x0000ff00) >> 8;
					int b = (new_pixel[i]  & 0x000000ff);
					r+= 100;
					g+= 100;
					b+= 100;
					if(r>255) r=255;
					if(g>255) g=255;
					if(b>255) b=255;
					new_pixel[i] = (255<<24)|(r<<16)|(g<<8)|(b);
				}
				lighten = true;
			}
			
			/* jagged lightning streak after a burst */
			if(lighten){
				int step = 20+rnd(50);
				int start = 11100+rnd(11100);
				int y = 1;
				for(int x=50+rnd(100);--x>=0;){
					// rnd(6) is at least 1, so the division never fails; the test decides whether
					// the streak drifts one pixel left or right.
					if(x%step<step/rnd(6)){
						y++;
					}else{
						y--;
					}
					// Each x step moves one row down, and y shifts the column. The shade 105+x
					// peaks at 254, since x is below 150.
					x2 = (start+imgw*x-y)%(imgw*imgh);
					if(x2<0) x2*=-1;
					new_pixel[x2] = (255<<24)|((105+x)<<16)|((105+x)<<8)|((105+x));
				}
				lighten = false;
			}
			
			
			
			
			/* re-map pixel */
			for(int i= imgw*imgh;--i>=0;){
				int r1 = (new_pixel[i] & 0x00ff0000) >> 16;
				int g1 = (new_pixel[i] & 0x0000ff00) >> 8;
				int b1 = (new_pixel[i] & 0x000000ff);
				int r2 = (pixel[i] & 0x00ff0000) >> 16;
				int g2 = (pixel[i] & 0x0000ff00) >> 8;
				int b2 = (pixel[i] & 0x000000ff);
				int r3 = compare(r1,r2,10);
				int g3 = compare(g1,g2,10);
				int b3 = compare(b1,b2,10);
				new_pixel[i] =( 255<<24)|(r3<<16)|(g3<<8)|(b3);
			}
			// Builds a fresh image from MIS so the changed buffer is shown.
			img = createImage(MIS);
			pause(50);
			repaint();
		}
	}
	
	
	/**
	 * Steps a by dst toward b, stopping at b, then clamps to 0..255; for example a=200, b=100 gives 190.
	 */
	public int compare(int a,int b,int dst){
		if(a<b) a=Math.min(a+dst,b);
		else if(a>b) a=Math.max(a-dst,b);
		if(a>255) a=255;
		if(a<0) a=0;
		return a;
	}	
	
	
	
	
	
	public void paint(Graphics g){
		// Routes painting through update, which draws to the offscreen image first.
		update(g);
	}
	public void update(Graphics g){
		offscreen.drawImage(img,0,0,this);
		if(showlogo){
			// The four blue copies offset by one pixel form an outline around the light centre
			// text.
			offscreen.setFont(new Font("SansSerif",Font.BOLD,14));
			offscreen.setColor(Color.blue);
			offscreen.drawString("\u00a9 www.rainapplet.example",139,294);
			offscreen.drawString("\u00a9 www.rainapplet.example",139,296);
			offscreen.drawString("\u00a9 www.rainapplet.example",141,294);
			offscreen.drawString("\u00a9 www.rainapplet.example",141,296);
			offscreen.setColor(new Color(204,204,255));
			offscreen.drawString("\u00a9 www.rainapplet.example",140,295);
		}
		/* paint to screen */
		g.drawImage(workspace,0,0,this);	
	}
	
	public int rnd(int max){
		return (int)(Math.random()*max)+1;
	}	
}
