package com.allefen.view_rankings.provider;

import androidx.core.content.FileProvider;

/**
 * File provider
 *
 */

public class GenericFileProvider extends FileProvider {
}
