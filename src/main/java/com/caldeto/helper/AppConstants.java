package com.caldeto.helper;

import java.util.Arrays;
import java.util.List;

/**
 * File extensions, lower case and without the dot, that the file pickers accept. Utils matches a
 * file's extension against these lists.
 */
public class AppConstants {
    public static final List<String> FILE_SUBTITLE_EXTENSION = Arrays.asList("srt", "ass", "ssa", "smi", "sub", "vtt");
    public static final List<String> FILE_EXTERNAL_CODEC_EXTENSION = Arrays.asList("so");
    public static final List<String> FILE_EXTERNAL_FONT_EXTENSION = Arrays.asList("ttf", "otf", "ttc");
}
