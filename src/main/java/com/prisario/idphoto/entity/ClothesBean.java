/*
 * Groups clothes entries into three lists by wearer (kid, man, woman). Each entry is a plain
 * Clothes record holding two display strings, a lock number, a low-neck flag and a neck position.
 * Values only pass through getters and setters; nothing is computed or checked.
 */
package com.prisario.idphoto.entity;

import java.util.List;

public class ClothesBean {

    /**
     * Each list stays null until its setter runs. The setters keep the caller's list reference, so
     * later changes to that list show through the getter.
     */
    private List<Clothes> kidClothes;

    private List<Clothes> manClothes;

    private List<Clothes> womanClothes;

    public List<Clothes> getKidClothes() {
        return kidClothes;
    }

    public List<Clothes> getManClothes() {
        return manClothes;
    }

    public List<Clothes> getWomanClothes() {
        return womanClothes;
    }

    public void setKidClothes(List<Clothes> kidClothes) {
        this.kidClothes = kidClothes;
    }

    public void setManClothes(List<Clothes> manClothes) {
        this.manClothes = manClothes;
    }

    public void setWomanClothes(List<Clothes> womanClothes) {
        this.womanClothes = womanClothes;
    }

    /**
     * Unset fields read as null, 0 or false; no value is checked on the way in.
     */
    public static class Clothes {

        private String icon;

        private String image;

        private int lock;

        private boolean lowNeck;

        private String neckPosition;

        public String getIcon() {
            return icon;
        }

        public String getImage() {
            return image;
        }

        public int getLock() {
            return lock;
        }

        public String getNeckPosition() {
            return neckPosition;
        }

        public boolean isLowNeck() {
            return lowNeck;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setLock(int lock) {
            this.lock = lock;
        }

        public void setLowNeck(boolean lowNeck) {
            this.lowNeck = lowNeck;
        }

        public void setNeckPosition(String neckPosition) {
            this.neckPosition = neckPosition;
        }
    }
}
