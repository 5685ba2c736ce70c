package com.zalrelia;

public class MessageDumper
{
}
