// Stand-in for the browser or appletviewer that hosts the applet: JDK 17 has none that runs it.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

public class AppletViewer extends Frame
implements AppletStub,AppletContext {
	
	Label status = new Label();
	URL codeBase;
	
	
	
	public static void main(String[] args){
		new AppletViewer().host(new AP_rain());
	}
	
	/* as the <applet width="300" height="300"> tag: stub, size, init, show, start */
	public void host(final Applet applet){
		codeBase = applet.getClass().getProtectionDomain().getCodeSource().getLocation();
		applet.setStub(this);
		applet.setPreferredSize(new Dimension(300,300));
		add(applet,BorderLayout.CENTER);
		add(status,BorderLayout.SOUTH);
		pack();
		applet.init();
		setVisible(true);
		applet.start();
		
		/* leaving the page */
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				applet.stop();
				applet.destroy();
				dispose();
			}
		});
	}
	
	
	
	/* stub */
	public boolean isActive(){
		// Always reports active, whereas a browser's stub is inactive before start and after stop.
		return true;
	}
	public URL getDocumentBase(){
		return codeBase;
	}
	public URL getCodeBase(){
		return codeBase;
	}
	public String getParameter(String name){
		// Every parameter reads as null here, whereas a browser returns the applet tag's param
		// values.
		return null;
	}
	public AppletContext getAppletContext(){
		return this;
	}
	public void appletResize(int width,int height){}
	
	/* context */
	public Image getImage(URL url){
		return Toolkit.getDefaultToolkit().getImage(url);
	}
	public void showStatus(String status){
		this.status.setText(status);
	}
	public AudioClip getAudioClip(URL url){
		return null;
	}
	public Applet getApplet(String name){
		return null;
	}
	public Enumeration<Applet> getApplets(){
		return null;
	}
	public void showDocument(URL url){}
	public void showDocument(URL url,String target){}
	public void setStream(String key,InputStream stream){}
	public InputStream getStream(String key){
		return null;
	}
	public Iterator<String> getStreamKeys(){
		return null;
	}
}
