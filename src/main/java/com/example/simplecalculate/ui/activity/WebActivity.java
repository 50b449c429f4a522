package com.example.simplecalculate.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

public class WebActivity extends AppCompatActivity {}
