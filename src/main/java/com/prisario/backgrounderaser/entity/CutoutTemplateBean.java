/*
 * Describes the cutout template catalogue: raw language data, a list of categories (Type) and a
 * list of templates. Each template holds its file paths, canvas size, background and an ordered
 * list of layers. Only Template and its nested Layer are Parcelable, so a single template can
 * travel in a Parcel, but the outer bean and Type cannot. Each Parcelable writes its fields in a
 * fixed order, and its Parcel constructor and readFromParcel read them back in that same order. A
 * template writes its layers as a typed list that is rebuilt with Layer.CREATOR, and templates
 * count as equal when their directories match.
 */
package com.prisario.backgrounderaser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.prisario.photoeditor.utils.color.ColorEntity;

import java.util.List;
import java.util.Objects;

/**
 * 抠图模板信息
 */
public class CutoutTemplateBean {
    /**
     * Kept as a raw Gson tree with no structure imposed here, so any lookup of keys inside it is
     * left to the code that reads it.
     */
    private JsonObject languages;   //语言数据
    private List<Type> types;       //分类列表
    private List<Template> templates;   //具体抠图模板列表

    public JsonObject getLanguages() {
        return languages;
    }

    public List<Template> getTemplates() {
        return templates;
    }

    public List<Type> getTypes() {
        return types;
    }

    public void setLanguages(JsonObject languages) {
        this.languages = languages;
    }

    public void setTemplates(List<Template> templates) {
        this.templates = templates;
    }

    public void setTypes(List<Type> types) {
        this.types = types;
    }

    /**
     * A category entry; a plain bean with no Parcelable support, unlike Template. priority is only
     * stored here, and this class applies no ordering by it.
     */
    public static class Type {
        private String emoji;   //图标
        private String promotion;
        private String type;        //类型
        private int priority;

        public String getEmoji() {
            return emoji;
        }

        public int getPriority() {
            return priority;
        }

        public String getPromotion() {
            return promotion;
        }

        public String getType() {
            return type;
        }

        public void setEmoji(String emoji) {
            this.emoji = emoji;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setPromotion(String promotion) {
            this.promotion = promotion;
        }

        public void setType(String type) {
            this.type = type;
        }
    }


    /**
     * Parcelable so it can be handed between components. equals and hashCode both depend only on
     * directory, so sets and maps treat two templates with the same directory as one entry.
     */
    public static class Template implements Parcelable {
        /**
         * 图层配置信息
         */
        public static class Layer implements Parcelable {

            private int type;   //类型
            private String imagePath;    //图层图片路径
            private float x;   //x相对位置
            private float y;   //y相对位置
            private float size; //相对宽度
            private float degree; //旋转角度
            private String text; //文字
            private String font;    //字体
            private int letterSpacing; //字间距
            private int lineSpacing; // 行间距
            /**
             * The default of 2 holds only for layers made with the no-arg constructor; the Parcel
             * constructor and readFromParcel overwrite it with the parcelled value.
             */
            private int alignment = 2;  //文字对齐方式
            private ColorEntity colorEntity;    //字体颜色

            public Layer() {
            }

            /**
             * Reads twelve values in exactly the order writeToParcel writes them: an int, a
             * string, four floats, two strings, three ints, then the color parcelable. Reading out
             * of order or with the wrong type would shift every later value.
             */
            public Layer(Parcel in) {
                type = in.readInt();
                imagePath = in.readString();
                x = in.readFloat();
                y = in.readFloat();
                size = in.readFloat();
                degree = in.readFloat();
                text = in.readString();
                font = in.readString();
                letterSpacing = in.readInt();
                lineSpacing = in.readInt();
                alignment = in.readInt();
                // readParcelable yields null when null was written, so a layer that had no color
                // comes back with colorEntity null.
                colorEntity = in.readParcelable(ColorEntity.class.getClassLoader());
            }

            public static final Creator<Layer> CREATOR = new Creator<Layer>() {
                @Override
                public Layer createFromParcel(Parcel in) {
                    return new Layer(in);
                }

                @Override
                public Layer[] newArray(int size) {
                    return new Layer[size];
                }
            };

            public int getAlignment() {
                return alignment;
            }

            public ColorEntity getColorEntity() {
                return colorEntity;
            }

            public float getDegree() {
                return degree;
            }

            public String getFont() {
                return font;
            }

            public String getImagePath() {
                return imagePath;
            }

            public int getLetterSpacing() {
                return letterSpacing;
            }

            public int getLineSpacing() {
                return lineSpacing;
            }

            public float getSize() {
                return size;
            }

            public String getText() {
                return text;
            }

            public int getType() {
                return type;
            }

            public float getX() {
                return x;
            }

            public float getY() {
                return y;
            }

            /**
             * Performs the same reads as the Parcel constructor but on an existing Layer. When a
             * field is added, this method, the constructor and writeToParcel all need the same
             * change in the same position.
             */
            public void readFromParcel(Parcel in) {
                type = in.readInt();
                imagePath = in.readString();
                x = in.readFloat();
                y = in.readFloat();
                size = in.readFloat();
                degree = in.readFloat();
                text = in.readString();
                font = in.readString();
                letterSpacing = in.readInt();
                lineSpacing = in.readInt();
                alignment = in.readInt();
                colorEntity = in.readParcelable(ColorEntity.class.getClassLoader());
            }

            public void setAlignment(int alignment) {
                this.alignment = alignment;
            }

            public void setColorEntity(ColorEntity colorEntity) {
                this.colorEntity = colorEntity;
            }

            public void setDegree(float degree) {
                this.degree = degree;
            }

            public void setFont(String font) {
                this.font = font;
            }

            public void setImagePath(String imagePath) {
                this.imagePath = imagePath;
            }

            public void setLetterSpacing(int letterSpacing) {
                this.letterSpacing = letterSpacing;
            }

            public void setLineSpacing(int lineSpacing) {
                this.lineSpacing = lineSpacing;
            }

            public void setSize(float size) {
                this.size = size;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setX(float x) {
                this.x = x;
            }

            public void setY(float y) {
                this.y = y;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(type);
                dest.writeString(imagePath);
                dest.writeFloat(x);
                dest.writeFloat(y);
                dest.writeFloat(size);
                dest.writeFloat(degree);
                dest.writeString(text);
                dest.writeString(font);
                dest.writeInt(letterSpacing);
                dest.writeInt(lineSpacing);
                dest.writeInt(alignment);
                // Written last, so the color must also be read last in both readers; any new field
                // needs the same slot in all three methods.
                dest.writeParcelable(colorEntity, flags);
            }
        }

        /**
         * A String category key, unlike Layer's int type.
         */
        private String type;            //类型
        private String directory;        //模板目录名
        private String template;        //模板包名
        private String preview;
        private String downloadPath;  //下载路径
        private String savePath; //具体模板下载后的保存路径
        private String unzipPath;  //具体模板下载保存后，解压后的地址
        private int width;          //模板的宽度
        private int height;         //模板的高度
        private String bgColor;      //模板的背景色
        private String bgPath;      //模板的背景图
        private List<Layer> layers;         //图层配置列表

        public Template() {
        }

        /**
         * Reads twelve values in writeToParcel order: seven strings, width and height, two more
         * strings, then the layer list.
         */
        public Template(Parcel in) {
            type = in.readString();
            directory = in.readString();
            template = in.readString();
            preview = in.readString();
            downloadPath = in.readString();
            savePath = in.readString();
            unzipPath = in.readString();
            width = in.readInt();
            height = in.readInt();
            bgColor = in.readString();
            bgPath = in.readString();
            // createTypedArrayList gives null when writeTypedList was handed null, so a missing
            // layer list and an empty one stay distinct after parcelling.
            layers = in.createTypedArrayList(Layer.CREATOR);
        }

        public static final Creator<Template> CREATOR = new Creator<Template>() {
            @Override
            public Template createFromParcel(Parcel in) {
                return new Template(in);
            }

            @Override
            public Template[] newArray(int size) {
                return new Template[size];
            }
        };

        /**
         * Only directory is compared. Two templates with directory "a" but different layers or
         * paths are equal, and two templates whose directories are both null are also equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Template template = (Template) o;
            return Objects.equals(directory, template.directory);
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getBgPath() {
            return bgPath;
        }

        public String getDirectory() {
            return directory;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public int getHeight() {
            return height;
        }

        public List<Layer> getLayers() {
            return layers;
        }

        public String getPreview() {
            return preview;
        }

        public String getSavePath() {
            return savePath;
        }

        public String getTemplate() {
            return template;
        }

        public String getType() {
            return type;
        }

        public String getUnzipPath() {
            return unzipPath;
        }

        public int getWidth() {
            return width;
        }

        @Override
        public int hashCode() {
            // Hashes the same single field that equals compares, so templates that are equal land
            // in the same bucket in a HashSet or HashMap.
            return Objects.hash(directory);
        }

        /**
         * Performs the same reads as the Parcel constructor, into an existing Template; keep it in
         * step with writeToParcel.
         */
        public void readFromParcel(Parcel in) {
            type = in.readString();
            directory = in.readString();
            template = in.readString();
            preview = in.readString();
            downloadPath = in.readString();
            savePath = in.readString();
            unzipPath = in.readString();
            width = in.readInt();
            height = in.readInt();
            bgColor = in.readString();
            bgPath = in.readString();
            layers = in.createTypedArrayList(Layer.CREATOR);
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public void setBgPath(String bgPath) {
            this.bgPath = bgPath;
        }

        public void setDirectory(String directory) {
            this.directory = directory;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setLayers(List<Layer> layers) {
            this.layers = layers;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public void setTemplate(String template) {
            this.template = template;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUnzipPath(String unzipPath) {
            this.unzipPath = unzipPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(directory);
            dest.writeString(template);
            dest.writeString(preview);
            dest.writeString(downloadPath);
            dest.writeString(savePath);
            dest.writeString(unzipPath);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(bgColor);
            dest.writeString(bgPath);
            // Writes the list size and then each layer through Layer.writeToParcel; the readers
            // rebuild the layers with Layer.CREATOR.
            dest.writeTypedList(layers);
        }
    }

}
