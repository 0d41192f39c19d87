package com.evlarix.Interlocution.utils.image;

import androidx.core.content.FileProvider;

/**
 * Serves the picker's camera file under the authority com.evlarix.Interlocution.fileprovider, as
 * ImagePickActivity asks for it. Its own class, since the manifest already holds a FileProvider.
 */
public class ImageFileProvider extends FileProvider {
}
