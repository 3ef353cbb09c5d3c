package com.raltevik.sunarp.model;

/**
 * View data of a metadata field (Metadata.data). Nothing reads its content yet.
 */
public class Data {
}
