/*
 * Turns a gadget's image settings into a file path or URL, one constant per image slot. Each
 * constant pairs a deployed flag with a function that reads the gadget's data and returns null
 * when that slot has no name. Paths are built from AdcSystem's image or output directory depending
 * on rotation and theme. ALL_BACKGROUNDS and ALL_FOREGROUNDS group the slots for callers that
 * process them together.
 */
package unnamed;

import com.renlalio.common.model.system.AdcSystem;

import java.io.File;
import java.util.function.Function;

public enum ImageSource
{
    /**
     * This is the only constant whose deployed flag is false. The blank check uses the editor
     * image name, but the unthemed path is built from hg.imageName. A themed gadget gets its URL
     * from the theme style keyed by its foreground option.
     */
    EDITOR(false, hg -> {
       if( !isNonBlank(hg.gadgetData.getEditorImageName()) ) {
          return null;
       }
       else if( hg.hasThemeOption() ) {
          StyleData styleData = hg.theme.getPushButtonStyles().get(hg.gadgetData.getForegroundOption());
          return styleData.getEditorURL();
       }
       else {
           return AdcSystem.getImageDirectory() + File.separator + hg.imageName;
        }
    }),
    BACKGROUND(true, hg -> {
        String value = null;
        // A rotated gadget uses its rendered image, which sits in the output directory's images
        // folder rather than the image directory.
        if( hg.isRotated() ) {
            value = hg.gadgetData.getRenderedBackgroundImageName();
        }
        else {
            value = hg.gadgetData.getBackgroundImageName();
        }

        if( !isNonBlank(value) ) {
           return null;
        }
        else if( hg.isRotated() ) {
           // The extension test is case-sensitive: "valve" becomes "valve.png" and "valve.gif" is
           // unchanged, but "valve.PNG" becomes "valve.PNG.png".
           String extToUse = value.endsWith(".png") || value.endsWith(".gif") ? "" : ".png";
           return AdcSystem.getHmiOutputDirectory() + File.separator + "images" + File.separator + value + extToUse;
        }
        else {
           return AdcSystem.getImageDirectory() + File.separator + value;
        }
    }),
    /**
     * Returns the source path itself with no directory prefix, adding the same rotated-only ".png"
     * suffix as BACKGROUND.
     */
    BACKGROUND_NAME(true, hg -> {
        String nm = hg.gadgetData.getBackgroundURLSourceFilePath();
        if( !isNonBlank(nm) ) {
           return null;
        }
        else if(hg.isRotated()) {
           String extToUse = nm.endsWith(".png") || nm.endsWith(".gif") ? "" : ".png";
           return nm + extToUse;
        }
        else {
           return nm;
        }
    }),
    BACKGROUND_SOURCE(true, hg -> {
        String bkgnd = hg.gadgetData.getBackgroundImageName();
        String rendered = hg.gadgetData.getRenderedBackgroundImageName();
        // Only the background name decides whether this slot is empty. After that, any non-null
        // rendered name takes the place of the background name in the image-directory path.
        if( !isNonBlank(bkgnd) ) {
           return null;
        }
        else {
           return AdcSystem.getImageDirectory() + File.separator + ( rendered != null ? rendered : bkgnd);
        }
    }),
    BACKGROUND_RENDER(true, hg -> {
       String rendered = hg.gadgetData.getRenderedBackgroundImageName();
       // This check uses length, not trim, so a whitespace-only rendered name is returned as it
       // is. The name comes back without any directory.
       if( rendered == null || rendered.length() <= 0 ) {
          return null;
       }
       return rendered;
    }),
    FOREGROUND(true, hg -> {
        String url = hg.gadgetData.getForegroundImageUrl();
        if( !isNonBlank(url) ) {
           return null;
        }
        else if ( hg.hasThemeOption() || hg.isPipeLike() ) {
           return url;
        }
        else {
           String nm = (new File(url)).getName();
           return AdcSystem.getImageDirectory() + File.separator + nm;
        }
    }),
    /**
     * Works the same way as FOREGROUND but without the pipe-like exception, and the same holds for
     * the two pressed variants below.
     */
    FOREGROUND_LIT(true, hg -> {
       String url = hg.gadgetData.getForegroundImageLitUrl();
       if( !isNonBlank(url) ) {
          return null;
       }
       else if( hg.hasThemeOption() ) {
          return url;
       }
       else {
          String nm = (new File(url)).getName();
          return AdcSystem.getImageDirectory() + File.separator + nm;
       }
    }),
    FOREGROUND_PRESSED(true, hg -> {
       String url = hg.gadgetData.getForegroundImagePressedUrl();
       if( !isNonBlank(url) ) {
          return null;
       }
       else if( hg.hasThemeOption() ) {
          return url;
       }
       else {
          String nm = (new File(url)).getName();
          return AdcSystem.getImageDirectory() + File.separator + nm;
       }
    }),
    FOREGROUND_PRESSED_LIT(true, hg -> {
       String url = hg.gadgetData.getForegroundImagePressedLitUrl();
       if( !isNonBlank(url) ) {
          return null;
       }
       else if( hg.hasThemeOption() ) {
          return url;
       }
       else {
          String nm = (new File(url)).getName();
          return AdcSystem.getImageDirectory() + File.separator + nm;
       }
    });

    public static ImageSource[] ALL_BACKGROUNDS = new ImageSource[]{ BACKGROUND, BACKGROUND_NAME, BACKGROUND_SOURCE, BACKGROUND_RENDER };
    public static ImageSource[] ALL_FOREGROUNDS = new ImageSource[]{ FOREGROUND, FOREGROUND_LIT, FOREGROUND_PRESSED, FOREGROUND_PRESSED_LIT };

    private boolean isDeployed;
    private Function<HmiGadget,String> urlGetter;

    ImageSource(boolean isDeployed, Function<HmiGadget,String> urlGetter) {
       this.isDeployed = isDeployed;
       this.urlGetter = urlGetter;
    }

    /**
     * False for null, "" and whitespace-only strings such as "  ".
     */
    private static boolean isNonBlank(String s) {
       return s != null && s.trim().length() > 0;
    }

    /**
     * Returns null whenever the gadget has no usable name for this slot, so callers must check for
     * it.
     */
    public String resolveUrl(HmiGadget gadget) {
       return this.urlGetter.apply(gadget);
    }

    public boolean isDeployed() {
       return this.isDeployed;
    }
}
