package com.zalrelia;

public class FieldParser
{
}
