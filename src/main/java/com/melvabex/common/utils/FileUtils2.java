package com.melvabex.common.utils;

/**
 * The file helpers live in com.ixtatec.assistant.FileUtils2; this name reaches the same static
 * methods (copyStreamToFile, deleteRecursively, ...).
 */
public class FileUtils2 extends com.ixtatec.assistant.FileUtils2 {
}
