package com.netflix.mediaclient.service.webclient.model.leafs;

/**
 * The config's "nrmLanguages" entry; nothing reads its fields.
 */
public class NrmLanguagesData {
}
