/*
 * Builds a diploma image as a Bitmap and delivers it, or an error code, to a DefaultCallback. The
 * public compose overloads check the input and send "canvas" diplomas to the first composeCanvas.
 * That method either creates a blank bitmap of a known size or loads the background from src
 * through Glide. The second composeCanvas then shrinks that bitmap to at most 2048 pixels a side,
 * derives a zoom from the diploma ratio and draws each text or db field. onFailure codes are 0 for
 * missing data, 1 for a non-canvas type, 2 for a failed image load, 3 for an unknown size and 4
 * for a bitmap that could not be created. The diploma's ratio, width and height and each field's
 * text are changed in place, so composing the same object again sees the changed values.
 */
package com.allefen.view_commons.composer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaContent;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaField;
import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;

public class DiplomaComposer {
    /**
     * A width and height of -1 mean no size is requested; the size then comes from the diploma or
     * from the loaded image.
     */
    public void compose(Context context, DiplomaInfo diplomaInfo, DefaultCallback<Bitmap> callback){
        compose(context, diplomaInfo, -1, -1, callback);
    }

    /**
     * Code 0 covers a null info, content, diploma or field list, and code 1 covers any type other
     * than "canvas". When a src is loaded, the result arrives later from Glide's listener rather
     * than before this method returns.
     */
    public void compose(Context context, DiplomaInfo diplomaInfo, int width, int height, DefaultCallback<Bitmap> callback){
        if(diplomaInfo==null || diplomaInfo.getContent()==null || diplomaInfo.getContent().getDiploma() == null || diplomaInfo.getContent().getData() == null){
            callback.onFailure(null, 0);
            return;
        }

        if("canvas".equals(diplomaInfo.getType())){
            composeCanvas(context, diplomaInfo.getContent(), width, height, callback);
        }else{
            callback.onFailure(null, 1);
        }
    }

    public void compose(Context context, Athlete athlete, DefaultCallback<Bitmap> callback){
        compose(context, athlete, -1, -1, callback);
    }

    /**
     * A null athlete gives code 0; otherwise the athlete's diploma is passed on, and the other
     * overload null-checks it.
     */
    public void compose(Context context, Athlete athlete, int width, int height, DefaultCallback<Bitmap> callback){
        if(athlete==null){
            callback.onFailure(null, 0);
        }else{
            compose(context, athlete.getDiploma(), width, height, callback);
        }
    }

    private void composeCanvas(Context context, DiplomaContent diplomaContent, int width, int height, DefaultCallback<Bitmap> callback){

        // Both callbacks return false, so Glide still notifies its own target; only a loaded
        // bitmap reaches the drawing step.
        RequestListener<Bitmap> requestListener = new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                callback.onFailure(null, 2);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                composeCanvas(resource, diplomaContent, callback);
                return false;
            }
        };

        // With no src, fields are drawn on a blank RGB_565 bitmap. The requested size is used only
        // if both sides are given; otherwise the diploma's rounded width and height are used, e.g.
        // 841.6 x 595.3 becomes 842 x 595.
        if(StringUtils.isEmpty(diplomaContent.getDiploma().getSrc())){
            if((width ==-1 || height == -1) && diplomaContent.getDiploma().getWidth()!=null && diplomaContent.getDiploma().getHeight()!=null){
                width = (int) Math.round(diplomaContent.getDiploma().getWidth());
                height = (int) Math.round(diplomaContent.getDiploma().getHeight());
            }
            if(width !=-1 && height != -1){
                // Catching Throwable reports both invalid sizes and an OutOfMemoryError from
                // createBitmap as code 4.
                try {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    composeCanvas(bitmap, diplomaContent, callback);
                } catch (Throwable e) {
                    callback.onFailure(null, 4);
                }
            }else {
                callback.onFailure(null, 3);
            }
        }else{
            // With a requested size, the ratio is rescaled by requested width over diploma width,
            // so a requested width of 500, a diploma width of 1000 and a ratio of 1 give a ratio
            // of 0.5. A missing width is set to the requested one, which leaves the ratio
            // unchanged.
            if(width!=-1 && height!=-1){
                if(diplomaContent.getDiploma().getRatio() == null){
                    diplomaContent.getDiploma().setRatio(1d);
                }
                if(diplomaContent.getDiploma().getWidth() == null){
                    diplomaContent.getDiploma().setWidth((double) width);
                }
                diplomaContent.getDiploma().setRatio(width/diplomaContent.getDiploma().getWidth() * diplomaContent.getDiploma().getRatio());
                Glide.with(context)
                        .asBitmap()
                        .load(diplomaContent.getDiploma().getSrc())
                        .listener(requestListener)
                        .submit(width, height);
            }else{
                // Without a requested size, Glide chooses the bitmap dimensions itself.
                Glide.with(context)
                        .asBitmap()
                        .load(diplomaContent.getDiploma().getSrc())
                        .listener(requestListener)
                        .submit();
            }
        }
    }

    /**
     * Skips null or empty text. Position and font size are in diploma units multiplied by zoom,
     * and Color.parseColor throws on a colour string it cannot parse.
     */
    private void drawFieldDB(Canvas canvas, double zoom, DiplomaField customField){
        if(customField==null || StringUtils.isEmpty(customField.getText()))
            return;

        double positionX = customField.getX();
        float textSize = (float) (customField.getFontSize()*zoom);
        int colorField = Color.parseColor(customField.getColour());

        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(colorField);

        // Any family other than the Times names stays on the default typeface.
        Typeface baseTypeface = Typeface.DEFAULT;
        if("Arial".equalsIgnoreCase(customField.getFontFamily()) || "Helvetica".equalsIgnoreCase(customField.getFontFamily())
                || "Calibri".equalsIgnoreCase(customField.getFontFamily())){
            baseTypeface = Typeface.DEFAULT;
        }else if("Times New Roman".equalsIgnoreCase(customField.getFontFamily()) || "Times".equalsIgnoreCase(customField.getFontFamily())){
            baseTypeface = Typeface.SERIF;
        }
        // An "italic" weight selects the italic style; any weight other than "bold" or "italic"
        // keeps the plain typeface.
        if("bold".equals(customField.getFontWeight())){
            paint.setTypeface(Typeface.create(baseTypeface, Typeface.BOLD));
        }else if("italic".equals(customField.getFontWeight())){
            paint.setTypeface(Typeface.create(baseTypeface, Typeface.ITALIC));
        }else{
            paint.setTypeface(baseTypeface);
        }

        // Paint aligns text around the x given to drawText, so the anchor moves to the middle or
        // right edge of the maxWidth box. For example, x 100 with maxWidth 300 and centre
        // alignment draws at 250 before zoom.
        if("center".equals(customField.getAlign())){
            paint.setTextAlign(Paint.Align.CENTER);
            positionX += (customField.getMaxWidth()/2d);
        }else if("right".equals(customField.getAlign())){
            paint.setTextAlign(Paint.Align.RIGHT);
            positionX += customField.getMaxWidth();
        }

        // "capitalize" lowercases everything and then uppercases only the first character, so
        // "jOHN DOE" becomes "John doe". The result is written back into the field.
        if("capitalize".equals(customField.getCapitalize())){
            String text = customField.getText().toLowerCase();
            if(text.length()>0){
                text = text.substring(0, 1).toUpperCase() + text.substring(1);
            }
            customField.setText(text);
        }else if("lowercase".equals(customField.getCapitalize())){
            customField.setText(customField.getText().toLowerCase());
        }else if("uppercase".equals(customField.getCapitalize())){
            customField.setText(customField.getText().toUpperCase());
        }

        canvas.drawText(customField.getText(), (float) (positionX *zoom), (float) (customField.getY()*zoom), paint);
    }

    /**
     * Limits the base bitmap to 2048 pixels a side, draws the fields on the result and reports it
     * through onSuccess.
     */
    private void composeCanvas(Bitmap bitmap, DiplomaContent diplomaContent, DefaultCallback<Bitmap> callback){
        Bitmap canvasBitmap = null;

        //Si el bitmap original es demasiado grande puede tener problemas de memoria durante el procesamient
        int MAX_CANVAS_RENDER = 2048;
        if(bitmap.getWidth()>MAX_CANVAS_RENDER || bitmap.getHeight()>MAX_CANVAS_RENDER){
            int newWidth;
            int newHeight;
            // The longer side becomes 2048 and the other side is scaled in proportion and floored,
            // so 4096 x 3000 becomes 2048 x 1500.
            if(bitmap.getWidth()>bitmap.getHeight()){
                newWidth = MAX_CANVAS_RENDER;
                newHeight = (int) Math.floor(((float)bitmap.getHeight()/(float)bitmap.getWidth()) * MAX_CANVAS_RENDER);
            }else{
                newWidth =  (int) Math.floor(((float)bitmap.getWidth()/(float)bitmap.getHeight()) * MAX_CANVAS_RENDER);
                newHeight = MAX_CANVAS_RENDER;
            }

            // The ratio is divided by the shrink factor. A ratio of 1 with a diploma width of 4096
            // shrunk to 2048 gives a ratio of 2, and so a zoom of 0.5, keeping field positions in
            // step with the smaller image.
            diplomaContent.getDiploma().setRatio((diplomaContent.getDiploma().getRatio()==null? 1: diplomaContent.getDiploma().getRatio()) / ((float)newWidth/diplomaContent.getDiploma().getWidth()));
            diplomaContent.getDiploma().setWidth((double) newWidth);
            diplomaContent.getDiploma().setHeight((double) newHeight);
            canvasBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }else{
            canvasBitmap = Bitmap.createBitmap(bitmap);
        }

        Canvas canvas = new Canvas(canvasBitmap);

        // A null or zero ratio counts as 1, which avoids dividing by zero; zoom is its inverse.
        double canvasRatio = diplomaContent.getDiploma().getRatio()==null || diplomaContent.getDiploma().getRatio()==0? 1: diplomaContent.getDiploma().getRatio();
        double zoom = 1d/canvasRatio;

        if(diplomaContent.getData()!=null){
            for (DiplomaField customField : diplomaContent.getData()) {
                // Only fields typed "db" or "text" are drawn; all other types are ignored.
                if("db".equals(customField.getType()) || "text".equals(customField.getType())){
                    drawFieldDB(canvas, zoom, customField);
                }
            }
        }

        // The callback receives canvasBitmap, the scaled bitmap or the one made from the input,
        // not the input bitmap itself.
        callback.onSuccess(canvasBitmap);
    }
}
