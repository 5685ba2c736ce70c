package com.zalrelia;

public class FileUtils
{
}
