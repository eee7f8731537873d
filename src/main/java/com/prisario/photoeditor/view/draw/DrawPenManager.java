package com.prisario.photoeditor.view.draw;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import pen.BitmapPen;
import pen.DrawPen;

/**
 * The draw page's pens, in the order of its pen icons (ResourceUtils.getDoodleIcons): pen, dash,
 * blur, picture, line, rectangle, oval, arrow.
 */
public class DrawPenManager {

    public static List<DrawPen> getDefaultPens(Context context) {
        List<DrawPen> pens = new ArrayList<>();
        pens.add(new DrawPen(context, DrawPen.TYPE_PEN));
        pens.add(new DrawPen(context, DrawPen.TYPE_DASH));
        pens.add(new DrawPen(context, DrawPen.TYPE_BLUR));
        pens.add(new BitmapPen(context));
        pens.add(new DrawPen(context, DrawPen.TYPE_LINE));
        pens.add(new DrawPen(context, DrawPen.TYPE_RECT));
        pens.add(new DrawPen(context, DrawPen.TYPE_OVAL));
        pens.add(new DrawPen(context, DrawPen.TYPE_ARROW));
        return pens;
    }

    public static List<DrawPen> getPens(Context context) {
        return getDefaultPens(context);
    }
}
