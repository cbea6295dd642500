/*
 * Subclasses FileProvider and adds nothing, so all behaviour comes from FileProvider.
 */
package com.lorlatia.provider;

import androidx.core.content.FileProvider;

public class ImageFileProvider extends FileProvider {
}
