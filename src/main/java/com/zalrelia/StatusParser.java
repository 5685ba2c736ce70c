package com.zalrelia;

public class StatusParser
{
}
