/*
 * Adds an image to the resizable gadget. The image is either loaded from a path through
 * ResourceManager or set directly, and its file name is kept. Each change repaints and reapplies
 * the square constraint. As an image observer, the gadget repaints its parent and squares itself
 * again once the image reports all bits loaded.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;

public class ImageGadget extends ResizableGadget implements ImageObserver {

    protected String imageName;
    protected String imagePath;


    public ImageGadget() {
        super();
        setLayout(null);
        setBackground(Color.black);
    }

    @Override
    public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        // Only an update whose flags equal ALLBITS exactly triggers the repaint. Returning false
        // then asks for no further updates.
        if (infoflags == ImageObserver.ALLBITS) {
            getParent().repaint();
            enforceSquare(isDragging());
            return false;
        }
        return true;
    }


    public Image getImage() {
        return image;
    }

    public String getImageName() {
        return imageName;
    }

    public void loadImage(String imagePath) {
        this.imagePath = imagePath;
        Image temp = ResourceManager.getImage(imagePath);
        // The name is the text after the last separator, or the whole path when there is no
        // separator.
        imageName = this.imagePath.substring(this.imagePath.lastIndexOf(File.separator) + 1, this.imagePath.length());
        setImage(temp);
    }

    public void setImageWithPath(Image image, String imagePath) {
        this.imagePath = imagePath;
        imageName = this.imagePath.substring(this.imagePath.lastIndexOf(File.separator) + 1, this.imagePath.length());
        Image temp = ResourceManager.getImage(imagePath);
        // An image found at the path wins over the one passed in, which serves only as a fallback.
        if(temp != null) {
            super.image = temp;
        } else {
            super.image = image;
        }
        repaint();
        enforceSquare(isDragging());
    }

    public void setImage(Image img) {
        image = img;
        repaint();
        enforceSquare(isDragging());
    }

    /** Shows a layered picture: its layers drawn one over another, the first at the bottom. */
    public void setImageLayers(List<Image> layers) {
        if (layers.size() <= 1) {
            setImage(layers.isEmpty() ? null : layers.get(0));
            return;
        }
        ImageIcon bottom = new ImageIcon(layers.get(0));
        BufferedImage picture = new BufferedImage(bottom.getIconWidth(), bottom.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = picture.createGraphics();
        for (Image layer : layers) {
            g.drawImage(new ImageIcon(layer).getImage(), 0, 0, null);
        }
        g.dispose();
        setImage(picture);
    }

}
