/*
 * Turns a block of text into a black-on-white PNG and writes it to the given path. The width comes
 * from the config, while the height grows with the number of lines. Each line is drawn at a fixed
 * pitch taken from the font metrics, and text wider than the bitmap is cut off at its edge.
 */
package com.melleno.selene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

// Renders print data (text, one print line per line) to a PNG image a printer can take
//
public class CogPrint
{
    private static final int DEFAULT_WIDTH      = 384;  // dots across a 2 inch (58mm) printer head
    private static final int DEFAULT_FONT_SIZE  = 24;
    private static final int DEFAULT_MARGIN     = 8;

    // [data, filename, config{width, fontSize, margin, monospace}] -> filename written
    public static String RenderPrintImage(JSONArray args) throws Exception
    {
        String data = args.getString(0);
        String filename = args.getString(1);
        JSONObject config = args.optJSONObject(2);
        if (config == null)
            config = new JSONObject();

        int width = config.optInt("width", DEFAULT_WIDTH);
        int fontSize = config.optInt("fontSize", DEFAULT_FONT_SIZE);
        int margin = config.optInt("margin", DEFAULT_MARGIN);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(fontSize);
        paint.setTypeface(config.optBoolean("monospace", true) ? Typeface.MONOSPACE : Typeface.DEFAULT);

        // A limit of -1 keeps trailing empty strings, so "a\nb\n" gives three lines and the last,
        // blank one still adds height.
        String[] lines = data.split("\n", -1);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so e.g. ascent -22.3 and descent 5.9 give ceil(28.2) = 29 pixels per
        // line.
        int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // With margin 8, three lines of 29 give 16 + 87 = 103; Math.max keeps the size positive,
        // because createBitmap rejects zero or negative heights.
        int height = Math.max(1, margin * 2 + lineHeight * lines.length);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The first baseline sits |ascent| below the top margin, so the tops of the glyphs start
        // at the margin.
        float y = margin - fm.ascent;
        for (String line : lines)
        {
            canvas.drawText(line, margin, y, paint);
            y += lineHeight;
        }

        try (FileOutputStream out = new FileOutputStream(filename))
        {
            // A false result from compress becomes an Error, and the finally block frees the
            // bitmap on both paths.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                throw new Error("Failed to write print image " + filename);
        }
        finally
        {
            bitmap.recycle();
        }
        CLogger.Log(500, 0, "CogPrint::RenderPrintImage - Rendered " + lines.length + " lines to " + filename + " (" + width + "x" + height + ")");
        return filename;
    }
}
