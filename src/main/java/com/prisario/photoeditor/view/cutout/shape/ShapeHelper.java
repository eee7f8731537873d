/*
 * Keeps the fixed shape groups and shapes, filled once in the lazily created singleton, and turns
 * a shape id into an outline in a 100 by 100 box. ShapeEntity stores only its id and calls
 * createPath, so each outline is rebuilt from the id whenever it is asked for. Regular polygons
 * and stars share two helpers that place corners on a circle of radius 50 around (50, 50). Group
 * names pass through translateString, which uses a string resource when the app has one.
 */
package com.prisario.photoeditor.view.cutout.shape;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The built-in cutout shapes and their groups. Outlines are drawn in a 100 by 100 box.
 */
public class ShapeHelper {
    /**
     * These type codes tie each ShapeEntity added below to its ShapeTypeEntity group.
     */
    public static final int TYPE_BASIC = 1;
    public static final int TYPE_STAR = 2;
    public static final int TYPE_SYMBOL = 3;

    /**
     * volatile lets the double-checked lock in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile ShapeHelper instance;

    private final List<ShapeTypeEntity> shapeTypeEntities = new ArrayList<>();
    private final List<ShapeEntity> shapeEntities = new ArrayList<>();

    private ShapeHelper() {
        shapeTypeEntities.add(new ShapeTypeEntity(TYPE_BASIC, "Basic"));
        shapeTypeEntities.add(new ShapeTypeEntity(TYPE_STAR, "Star"));
        shapeTypeEntities.add(new ShapeTypeEntity(TYPE_SYMBOL, "Symbol"));

        // Ids go up in tens per group (1-8 basic, 11-15 star, 21-26 symbol). Each needs a matching
        // case in createPath, or the shape draws as the default square. ShapeEntity equality uses
        // only the id, so ids must stay unique.
        shapeEntities.add(new ShapeEntity(1, TYPE_BASIC, "circle"));
        shapeEntities.add(new ShapeEntity(2, TYPE_BASIC, "square"));
        shapeEntities.add(new ShapeEntity(3, TYPE_BASIC, "rounded_square"));
        shapeEntities.add(new ShapeEntity(4, TYPE_BASIC, "triangle"));
        shapeEntities.add(new ShapeEntity(5, TYPE_BASIC, "diamond"));
        shapeEntities.add(new ShapeEntity(6, TYPE_BASIC, "pentagon"));
        shapeEntities.add(new ShapeEntity(7, TYPE_BASIC, "hexagon"));
        shapeEntities.add(new ShapeEntity(8, TYPE_BASIC, "octagon"));
        shapeEntities.add(new ShapeEntity(11, TYPE_STAR, "star5"));
        shapeEntities.add(new ShapeEntity(12, TYPE_STAR, "star6"));
        shapeEntities.add(new ShapeEntity(13, TYPE_STAR, "star8"));
        shapeEntities.add(new ShapeEntity(14, TYPE_STAR, "burst"));
        shapeEntities.add(new ShapeEntity(15, TYPE_STAR, "sparkle"));
        shapeEntities.add(new ShapeEntity(21, TYPE_SYMBOL, "heart"));
        shapeEntities.add(new ShapeEntity(22, TYPE_SYMBOL, "drop"));
        shapeEntities.add(new ShapeEntity(23, TYPE_SYMBOL, "moon"));
        shapeEntities.add(new ShapeEntity(24, TYPE_SYMBOL, "cloud"));
        shapeEntities.add(new ShapeEntity(25, TYPE_SYMBOL, "arrow"));
        shapeEntities.add(new ShapeEntity(26, TYPE_SYMBOL, "cross"));
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each building an instance.
     */
    public static ShapeHelper getInstance() {
        if (instance == null) {
            synchronized (ShapeHelper.class) {
                if (instance == null) {
                    instance = new ShapeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Read-only views; nothing adds to these lists after the constructor.
     */
    public List<ShapeTypeEntity> getShapeTypeEntities() {
        return Collections.unmodifiableList(shapeTypeEntities);
    }

    public List<ShapeEntity> getShapeEntities() {
        return Collections.unmodifiableList(shapeEntities);
    }

    /**
     * Shows a group name in the app language: a string resource named "shape_type_" plus the
     * lower-case name is used when the app has one, otherwise the name itself.
     */
    public static String translateString(Context context, String name) {
        if (context == null || name == null) {
            return name;
        }
        // For the name "Star" this looks up a string resource named shape_type_star. getIdentifier
        // returns 0 when there is none, and then the raw name is shown. Locale.ROOT keeps the
        // lower-casing the same whatever the device language.
        int id = context.getResources().getIdentifier("shape_type_" + name.toLowerCase(java.util.Locale.ROOT), "string", context.getPackageName());
        return id != 0 ? context.getString(id) : name;
    }

    /**
     * Outline of the shape with this id in the box (0, 0) - (100, 100); an unknown id gives a
     * square.
     */
    public static Path createPath(int id) {
        // Every call returns a new Path, so a caller may transform or combine it without touching
        // anyone else's copy.
        Path path = new Path();
        switch (id) {
            case 1:
                path.addCircle(50, 50, 50, Path.Direction.CW);
                break;
            case 3:
                path.addRoundRect(new RectF(0, 0, 100, 100), 20, 20, Path.Direction.CW);
                break;
            case 4:
                path.moveTo(50, 0);
                path.lineTo(100, 100);
                path.lineTo(0, 100);
                path.close();
                break;
            case 5:
                polygon(path, 4, 0);
                break;
            case 6:
                polygon(path, 5, 0);
                break;
            case 7:
                polygon(path, 6, 30);
                break;
            case 8:
                polygon(path, 8, 22.5f);
                break;
            case 11:
                star(path, 5, 0.4f);
                break;
            case 12:
                star(path, 6, 0.55f);
                break;
            case 13:
                star(path, 8, 0.6f);
                break;
            case 14:
                star(path, 12, 0.78f);
                break;
            case 15:
                star(path, 4, 0.3f);
                break;
            case 21:
                // Starts at the bottom tip (50, 96), runs up the left lobe to the dip at (50, 18),
                // then down the right lobe back to the tip.
                path.moveTo(50, 96);
                path.cubicTo(20, 72, 0, 52, 0, 30);
                path.cubicTo(0, 12, 13, 2, 27, 2);
                path.cubicTo(38, 2, 46, 9, 50, 18);
                path.cubicTo(54, 9, 62, 2, 73, 2);
                path.cubicTo(87, 2, 100, 12, 100, 30);
                path.cubicTo(100, 52, 80, 72, 50, 96);
                path.close();
                break;
            case 22:
                path.moveTo(50, 0);
                path.cubicTo(65, 25, 85, 45, 85, 65);
                path.cubicTo(85, 85, 69, 100, 50, 100);
                path.cubicTo(31, 100, 15, 85, 15, 65);
                path.cubicTo(15, 45, 35, 25, 50, 0);
                path.close();
                break;
            case 23:
                // The offset disc at (72, 38) with radius 42 is cut from the full disc, leaving a
                // crescent along the left and bottom.
                path.addCircle(50, 50, 50, Path.Direction.CW);
                Path cut = new Path();
                cut.addCircle(72, 38, 42, Path.Direction.CW);
                path.op(cut, Path.Op.DIFFERENCE);
                break;
            case 24:
                // Three circles and a rectangle that fills the flat base beneath them. All are
                // drawn clockwise and the fill is WINDING, so the places where they overlap count
                // as inside and the union fills solid with no holes.
                path.addCircle(30, 60, 22, Path.Direction.CW);
                path.addCircle(52, 42, 28, Path.Direction.CW);
                path.addCircle(75, 58, 24, Path.Direction.CW);
                path.addRect(30, 60, 75, 82, Path.Direction.CW);
                path.setFillType(Path.FillType.WINDING);
                break;
            case 25:
                path.moveTo(0, 35);
                path.lineTo(55, 35);
                path.lineTo(55, 10);
                path.lineTo(100, 50);
                path.lineTo(55, 90);
                path.lineTo(55, 65);
                path.lineTo(0, 65);
                path.close();
                break;
            case 26:
                path.moveTo(35, 0);
                path.lineTo(65, 0);
                path.lineTo(65, 35);
                path.lineTo(100, 35);
                path.lineTo(100, 65);
                path.lineTo(65, 65);
                path.lineTo(65, 100);
                path.lineTo(35, 100);
                path.lineTo(35, 65);
                path.lineTo(0, 65);
                path.lineTo(0, 35);
                path.lineTo(35, 35);
                path.close();
                break;
            // Square (id 2) and every id without its own case fill the whole box.
            case 2:
            default:
                path.addRect(0, 0, 100, 100, Path.Direction.CW);
                break;
        }
        return path;
    }

    /**
     * Regular polygon inscribed in the box, first corner at the top turned by the given degrees.
     */
    private static void polygon(Path path, int corners, float rotateDegrees) {
        for (int i = 0; i < corners; i++) {
            // Subtracting 90 degrees puts corner 0 straight above the centre, because y grows
            // downward. For the hexagon turned 30 degrees, the first corners land at -60 and 0
            // degrees, giving a flat top edge from (25, 6.7) to (75, 6.7). The corners lie on a
            // circle of radius 50, so not every polygon reaches each edge of the box: the
            // pentagon's lowest corners sit at y ≈ 90.5.
            double angle = Math.toRadians(rotateDegrees + 360.0 * i / corners - 90);
            float x = (float) (50 + 50 * Math.cos(angle));
            float y = (float) (50 + 50 * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }

    /**
     * Star with the given number of points; inner is the inner radius as a part of the outer one.
     */
    private static void star(Path path, int points, float inner) {
        for (int i = 0; i < points * 2; i++) {
            // Steps of 180/points degrees alternate outer corners (even i, radius 50) with inner
            // ones (odd i), starting with an outer point at the top. For the 5-point star with
            // inner 0.4, the first inner corner is at -54 degrees and radius 20, about (61.8,
            // 33.8).
            double angle = Math.toRadians(180.0 * i / points - 90);
            float radius = i % 2 == 0 ? 50 : 50 * inner;
            float x = (float) (50 + radius * Math.cos(angle));
            float y = (float) (50 + radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
    }
}
