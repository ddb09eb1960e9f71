package com.lt.plugin.scan;

public class ScanConfig {
}
