package com.welmerix.crop;

public class CropConfig {
}
